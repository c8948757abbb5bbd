#!/usr/bin/env bash
# Starts H2O: the PostgreSQL cluster (sql/db.sh), a GreenMail mail server (SMTP localhost:3025,
# POP3 3110, its REST API 3080), then Jetty serving webapp/ on http://localhost:8080/.
# Ctrl-C stops Jetty and the GreenMail started here; the database keeps running (sql/db.sh stop).
set -euo pipefail
H2O="$(cd "$(dirname "$0")" && pwd)"
ROOT="$(dirname "$H2O")"
GREENMAIL_VERSION=1.6.15
GREENMAIL_JAR="$HOME/.m2/repository/com/icegreen/greenmail-standalone/$GREENMAIL_VERSION/greenmail-standalone-$GREENMAIL_VERSION.jar"

port_open() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }

"$H2O/sql/db.sh" start

if ! port_open 3025; then
  [ -f "$GREENMAIL_JAR" ] ||
    mvn -B -q dependency:get -Dartifact=com.icegreen:greenmail-standalone:$GREENMAIL_VERSION -Dtransitive=false
  java -Dgreenmail.setup.test.smtp -Dgreenmail.setup.test.pop3 -Dgreenmail.hostname=127.0.0.1 \
    -Dgreenmail.api.port=3080 -Dgreenmail.auth.disabled \
    -jar "$GREENMAIL_JAR" >"${TMPDIR:-/tmp}/h2o-greenmail.log" 2>&1 &
  GREENMAIL_PID=$!
  trap 'kill $GREENMAIL_PID 2>/dev/null || true' EXIT
  for i in $(seq 30); do port_open 3025 && break; sleep 1; done
fi

# The parent pom and stubs/ must be in the local repository for a build of 002_h2o alone.
cd "$ROOT"
mvn -B -q install -DskipTests -pl stubs -am
mvn -B -f 002_h2o/pom.xml jetty:run
