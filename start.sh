#!/bin/bash
# Starts the app as a phone would, under Robolectric: the stand-in server, then SplashActivity going on to MainActivity;
# prints what each screen shows. `./start.sh home` starts the photo editor's own launcher entry (HomeActivity) instead.
set -e
cd "$(dirname "$0")"
[ -f target/resources.ap_ ] || ./build-android.sh
mvn -q test -Dtest="StartApp#${1:-start}" -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=true
