#!/usr/bin/env bash
# Build step: makes the self-signed certificate of the API server stand-in (com.obrenex.stub.ApiServer)
# for every name in stubs/server/hosts, in a PKCS12 key store that the server serves with and the
# test JVM trusts (-Djavax.net.ssl.trustStore). Usage: make-keystore.sh [key store path]
# (default target/stub-keystore.p12). Skips the work when the store is newer than the hosts file.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
store=${1:-$here/../../target/stub-keystore.p12}
[ "$store" -nt "$here/hosts" ] && exit 0
san=$(grep -v '^#' "$here/hosts" | awk '{for (i = 2; i <= NF; i++) printf "dns:%s,", $i}')
mkdir -p "$(dirname "$store")"
rm -f "$store"
keytool -genkeypair -alias api -keyalg RSA -keysize 2048 -keystore "$store" -storetype PKCS12 \
  -storepass changeit -dname CN=localhost -ext "SAN=${san}ip:127.0.0.1" -validity 3650 -noprompt
