#!/usr/bin/env bash
# Starts the app in Robolectric, its host here, with the replacement server; actions come on stdin (see README).
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test </dev/null >&2
exec java -Dfile.encoding=UTF-8 -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED -cp "target/test-classes:target/classes:$(cat target/cp.txt)" com.garletor.torg.StartHost "$@"
