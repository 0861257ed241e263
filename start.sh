#!/bin/bash
# The start command: ./start.sh [STEP ...]   (README: "Start the app")
# Builds, starts the stand-ins and the app under Robolectric, follows the steps and prints the screen
# after each. START_BUILD=no skips the build when nothing changed since the last one.
set -euo pipefail
cd "$(dirname "$0")"
goals=(test-compile surefire:test)
[ "${START_BUILD:-yes}" = no ] && goals=(surefire:test)
exec ./build.sh -q "${goals[@]}" -Dtest=start.Start -Dsurefire.failIfNoSpecifiedTests=false \
  "-Dsteps=$(printf '%s\n' "$@")" "-Dconfig=${START_CONFIG:-}" "-Dlog=${START_LOG:-}" -DtrimStackTrace=true
