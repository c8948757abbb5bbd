#!/usr/bin/env bash
# Starts H2O: the PostgreSQL cluster (sql/db.sh), the GreenMail mail server (mail.sh: SMTP localhost:3025,
# POP3 3110), then Jetty serving webapp/ on http://localhost:8080/.
# Ctrl-C stops Jetty; the database and mail server keep running (sql/db.sh stop, mail.sh stop).
set -euo pipefail
H2O="$(cd "$(dirname "$0")" && pwd)"
ROOT="$(dirname "$H2O")"

"$H2O/sql/db.sh" start
"$H2O/mail.sh" start

# The parent pom and stubs/ must be in the local repository for a build of 002_h2o alone.
cd "$ROOT"
mvn -B -q install -DskipTests -pl stubs -am
mvn -B -f 002_h2o/pom.xml jetty:run
