#!/usr/bin/env bash
# Starts the web service stand-in (stubs/RozaServer.java) on a free localhost port, launches the
# app under Robolectric against it (AppStart), prints what the first screen shows, and stops the
# stand-in. An optional city id is kept in the app's storage first, as an earlier run would leave it.
set -euo pipefail
cd "$(dirname "$0")"
log=$(mktemp)
java stubs/RozaServer.java 0 > "$log" 2>&1 &
server=$!
trap 'kill $server 2>/dev/null; rm -f "$log"' EXIT
for _ in $(seq 100); do grep -q "listening" "$log" && break; sleep 0.2; done
port=$(sed -n 's/.*listening on port \([0-9]*\).*/\1/p' "$log")
mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
  -Droza.base_url="http://127.0.0.1:$port/" ${1:+-Droza.start.city_id="$1"}
cat "$log"
