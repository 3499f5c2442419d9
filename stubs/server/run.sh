#!/bin/sh
# Stand-in for the app's server: compiles stubs/server/java (JDK only) and starts server.Main.
# Usage: stubs/server/run.sh [httpPort [httpsPort]]   (default 80 and 443; Ctrl-C stops it)
# More settings through SERVER_OPTS, e.g. SERVER_OPTS="-Dserver.data=target/server-data".
cd "$(dirname "$0")/../.." || exit 1
out=target/server-classes
mkdir -p "$out" && javac -nowarn -d "$out" $(find stubs/server/java -name '*.java') || exit 1
exec java $SERVER_OPTS -cp "$out" server.Main "$@"
