#!/usr/bin/env bash
# Runs one of H2O's command-line programs from 002_h2o (where H2O.init() finds webapp/WEB-INF/h2o.properties):
#   ./run.sh <main class> [arguments...]      e.g. ./run.sh edu.harvard.law.cyber.h2o.testutil.WorkingDataGenerator
# Builds the classes first when target/classes is missing; the library classpath is kept in target/classpath.txt.
set -euo pipefail
cd "$(dirname "$0")"
if [ ! -d target/classes ] || [ ! -s target/classpath.txt ]; then
  (cd .. && mvn -B -q install -DskipTests -pl stubs -am && mvn -B -q -f 002_h2o/pom.xml compile \
    dependency:build-classpath -Dmdep.outputFile=target/classpath.txt)
fi
exec java -Dmail.smtp.port=3025 -cp "target/classes:$(cat target/classpath.txt)" "$@"
