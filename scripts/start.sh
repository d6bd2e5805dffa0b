#!/usr/bin/env bash
# The start: builds the app, starts the stand-in backend and VPN server from stubs/ on loopback and
# runs the app as Android does inside Robolectric (src/test/kotlin/com/normetro/StartApp.kt). The
# screen it reaches: target/start/screen.png, its visible texts: target/start/screen.txt.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -ntp test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false "$@"
cat target/start/screen.txt
