#!/usr/bin/env bash
# The start: the stand-in server (stubs/server) answers for the app's servers on this machine, and
# Robolectric, the app's host here, starts the app as Android does and shows its first screen.
set -e
cd "$(dirname "$0")"
# The build also makes target/test-host: the hosts file, the server's key and the app's trust store.
mvn -q -B test-compile
java stubs/server/StandInServer.java stubs/server/data.json target/test-host/key.p12 &
server=$!
trap 'kill $server' EXIT
until (: </dev/tcp/127.0.0.1/443 && : </dev/tcp/127.0.0.1/8888) 2>/dev/null; do
  kill -0 $server; sleep 0.2
done
mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
