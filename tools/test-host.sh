#!/usr/bin/env bash
# Run by the build (pom.xml, generate-test-resources) in target/: the app's own host names point at
# this machine, for the tests' local servers and the start's stand-in server (stubs/server):
# test-host/hosts for -Djdk.net.hosts.file, and a key (server side) and trust store (app side).
set -e
mkdir -p test-host; cd test-host
hosts="www.app-server.example www.app-vendor.example www.ads.example www.policy-host.example"
echo "127.0.0.1 localhost $hosts" > hosts
if [ ! -f trust.p12 ]; then
  san=$(printf 'dns:%s,' $hosts)
  keytool -genkeypair -alias host -keyalg RSA -keysize 2048 -validity 3650 -dname CN=www.app-server.example \
    -ext "SAN=${san%,}" -keystore key.p12 -storetype PKCS12 -storepass changeit -keypass changeit
  keytool -exportcert -alias host -keystore key.p12 -storepass changeit -file host.cer
  keytool -importcert -noprompt -alias host -file host.cer -keystore trust.p12 -storetype PKCS12 -storepass changeit
fi
