#!/usr/bin/env bash
# The program's start: builds, then runs StartApp (server stand-in, ChangKaApplication, WelcomeActivity as
# Robolectric hosts them) following the steps in the file given (or standard input).
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B -DskipTests test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test >&2
steps=()
[ $# -gt 0 ] && steps=(-Dsteps="$(realpath "$1")")
exec java --add-opens java.base/java.io=ALL-UNNAMED -XX:+UnlockDiagnosticVMOptions -XX:-BytecodeVerificationRemote -Drobolectric.usePreinstrumentedJars=false -Drx.ring-buffer.size=1024 -Djava.library.path=target/native -Xmx4g "${steps[@]}" \
  -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" com.belnonia.changka.StartApp
