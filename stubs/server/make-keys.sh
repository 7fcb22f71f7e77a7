#!/bin/sh
# Stand-in for the app's servers: makes the TLS key of the stand-in server and what the app's JVM
# needs to reach it. Usage: make-keys.sh <outdir>
#   <outdir>/server.p12      PKCS12 key store of the server (password changeit)
#   <outdir>/truststore.p12  PKCS12 trust store for the app's JVM (javax.net.ssl.trustStore)
#   <outdir>/hosts           hosts file for the app's JVM (jdk.net.hosts.file)
# Existing files are kept, so the key stays the same across builds.
set -e
out="${1:?usage: make-keys.sh <outdir>}"
mkdir -p "$out"
pass=changeit
names="ad.company-a.example sms.company-a.example test.company-b.example user.company-b.example"
if [ ! -f "$out/server.p12" ] || [ ! -f "$out/truststore.p12" ]; then
  rm -f "$out/server.p12" "$out/truststore.p12" "$out/server.crt"
  san="dns:localhost,dns:*.company-a.example,dns:*.company-b.example,ip:127.0.0.1"
  for n in $names; do san="$san,dns:$n"; done
  keytool -genkeypair -noprompt -alias server -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=localhost" -ext "SAN=$san" \
    -storetype PKCS12 -keystore "$out/server.p12" -storepass "$pass" -keypass "$pass"
  keytool -exportcert -rfc -alias server -keystore "$out/server.p12" -storepass "$pass" -file "$out/server.crt"
  keytool -importcert -noprompt -alias server -file "$out/server.crt" \
    -storetype PKCS12 -keystore "$out/truststore.p12" -storepass "$pass"
fi
echo "127.0.0.1 localhost $names" > "$out/hosts"
