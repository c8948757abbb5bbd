#!/usr/bin/env bash
# Private PostgreSQL cluster for H2O on localhost:5434 (database h2o, user h2o, password h2o),
# data under ${TMPDIR:-/tmp}/h2o-pg-5434, schema from h2o.sql beside this script.
# Usage: db.sh start | stop | reset      (start and stop are idempotent; reset reloads the schema)
set -euo pipefail
SQL="$(cd "$(dirname "$0")" && pwd)/h2o.sql"
BIN=/usr/lib/postgresql/15/bin
PORT=5434
DATA="${TMPDIR:-/tmp}/h2o-pg-$PORT"

[ -x "$BIN/initdb" ] || { apt-get update -q >/dev/null &&
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q postgresql >/dev/null; }

# PostgreSQL refuses to run as root: run the server tools as the postgres OS user then.
as_pg() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }
psql_su() { PGPASSWORD=h2o "$BIN/psql" -X -q -v ON_ERROR_STOP=1 -h localhost -p $PORT -U postgres "$@"; }
psql_h2o() { PGPASSWORD=h2o "$BIN/psql" -X -q -v ON_ERROR_STOP=1 -h localhost -p $PORT -U h2o -d h2o "$@"; }

start() {
  if [ ! -s "$DATA/PG_VERSION" ]; then
    mkdir -p "$DATA"
    [ "$(id -u)" = 0 ] && chown postgres: "$DATA"
    as_pg "$BIN/initdb" -D "$DATA" -U postgres -A trust -E UTF8 --no-locale >/dev/null
  fi
  # Every connection of the application is SERIALIZABLE: give the predicate locks room.
  as_pg "$BIN/pg_ctl" -D "$DATA" status >/dev/null 2>&1 ||
    as_pg "$BIN/pg_ctl" -D "$DATA" -l "$DATA/server.log" -w start >/dev/null 9>&- -o "-p $PORT \
      -k $DATA -c listen_addresses=localhost -c max_connections=200 -c max_pred_locks_per_transaction=512"
  [ "$(psql_su -d postgres -tAc "select 1 from pg_roles where rolname='h2o'")" = 1 ] ||
    psql_su -d postgres -c "create role h2o login password 'h2o'"
  [ "$(psql_su -d postgres -tAc "select 1 from pg_database where datname='h2o'")" = 1 ] ||
    psql_su -d postgres -c "create database h2o owner h2o encoding 'UTF8'"
  [ "$(psql_h2o -tAc "select count(*) from pg_tables where schemaname='public'")" != 0 ] ||
    psql_h2o -1 -f "$SQL" >/dev/null
}

# One caller at a time: tests, .ci/run and the start command may start it together.
exec 9>"${TMPDIR:-/tmp}/h2o-pg-$PORT.lock"
flock 9
case "${1:-}" in
  start) start ;;
  stop) [ ! -s "$DATA/PG_VERSION" ] || ! as_pg "$BIN/pg_ctl" -D "$DATA" status >/dev/null 2>&1 ||
          as_pg "$BIN/pg_ctl" -D "$DATA" -m fast -w stop >/dev/null ;;
  reset) start
         psql_su -d postgres -c "drop database if exists h2o with (force)"
         start ;;
  *) echo "usage: $0 start|stop|reset" >&2; exit 2 ;;
esac
