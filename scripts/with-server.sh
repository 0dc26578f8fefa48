#!/bin/bash
# Starts the server stand-in (stubs/server) on 127.0.0.1:8085, runs the given command, then
# stops the server. Usage: bash scripts/with-server.sh mvn -B test
set -u
cd "$(dirname "$0")/.."
java stubs/server/ServerStandIn.java 8085 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for _ in $(seq 100); do
  (exec 3<>/dev/tcp/127.0.0.1/8085) 2>/dev/null && break
  sleep 0.2
done
"$@"
