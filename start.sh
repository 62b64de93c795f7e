#!/usr/bin/env bash
# The start: Robolectric, the app's host here, starts the app as Android does and shows its first screen.
set -e
cd "$(dirname "$0")"
mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
