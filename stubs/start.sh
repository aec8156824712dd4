#!/usr/bin/env bash
# Starts, as root, the master server stand-in (market version $1) and Parse Server on PostgreSQL.
set -e
cd "$(dirname "$0")"
data=$PWD/.data bin=/usr/lib/postgresql/15/bin
[ -x $bin/initdb ] || apt-get install -y postgresql-15
mkdir -p "$data" && chown postgres "$data"
[ -f "$data/pg/PG_VERSION" ] || su postgres -c "$bin/initdb -D $data/pg -A trust -U postgres"
su postgres -c "$bin/pg_ctl -D $data/pg -o '-h 127.0.0.1 -p 55432 -k $data' -l $data/pg.log -w start"
psql -h 127.0.0.1 -p 55432 -U postgres -qc "CREATE USER parse" -c "CREATE DATABASE parse OWNER parse" 2>/dev/null || true
npm install --prefix parse-server --no-audit --no-fund
DATABASE_URI=postgres://parse@127.0.0.1:55432/parse nohup node parse-server/index.js > "$data/parse.log" 2>&1 &
nohup java master/MasterServer.java "${1:-1.0}" > "$data/master.log" 2>&1 &
until (echo > /dev/tcp/127.0.0.1/1337) 2>/dev/null && (echo > /dev/tcp/127.0.0.1/18090) 2>/dev/null; do sleep 1; done
