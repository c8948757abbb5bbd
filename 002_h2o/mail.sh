#!/usr/bin/env bash
# Local mail server for H2O: GreenMail standalone (SMTP localhost:3025, POP3 3110, its REST API 3080).
# Usage: mail.sh start | stop        (start returns once SMTP answers; log in ${TMPDIR:-/tmp}/h2o-greenmail.log)
# Read a mailbox: curl -s -u ADDRESS:x pop3://127.0.0.1:3110/1
set -euo pipefail
GREENMAIL_VERSION=1.6.15
GREENMAIL_JAR="$HOME/.m2/repository/com/icegreen/greenmail-standalone/$GREENMAIL_VERSION/greenmail-standalone-$GREENMAIL_VERSION.jar"
PIDFILE="${TMPDIR:-/tmp}/h2o-greenmail.pid"

port_open() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }

case "${1:-}" in
  start)
    port_open 3025 && exit 0
    [ -f "$GREENMAIL_JAR" ] ||
      mvn -B -q dependency:get -Dartifact=com.icegreen:greenmail-standalone:$GREENMAIL_VERSION -Dtransitive=false
    nohup java -Dgreenmail.setup.test.smtp -Dgreenmail.setup.test.pop3 -Dgreenmail.hostname=127.0.0.1 \
      -Dgreenmail.api.port=3080 -Dgreenmail.auth.disabled \
      -jar "$GREENMAIL_JAR" >"${TMPDIR:-/tmp}/h2o-greenmail.log" 2>&1 &
    echo $! >"$PIDFILE"
    for i in $(seq 30); do port_open 3025 && exit 0; sleep 1; done
    echo "GreenMail did not start" >&2; exit 1 ;;
  stop) [ ! -f "$PIDFILE" ] || kill "$(cat "$PIDFILE")" 2>/dev/null || true; rm -f "$PIDFILE" ;;
  *) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
