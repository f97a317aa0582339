#!/usr/bin/env bash
# Starts the content server stand-in on this machine, then the app under Robolectric pointed at it.
set -eu
cd "$(dirname "$0")"
port="${PORT:-8089}"
python3 stubs/content-server/server.py "$port" &
server=$!
trap 'kill "$server"' EXIT
for _ in $(seq 50); do
  python3 -c "import socket; socket.create_connection(('127.0.0.1', $port)).close()" 2>/dev/null && break
  sleep 0.2
done
mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false \
  -Dcontent.server.url="http://127.0.0.1:$port/api/"
