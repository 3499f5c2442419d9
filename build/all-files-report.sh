#!/usr/bin/env bash
# Prints the javac errors of the all-files compile (mvn -Pall-files process-classes) per package, and
# their total: the measure of what is left before every first-commit file is in the build.
set -euo pipefail
log=${1:-target/all-files/javac.log}
grep -E '^[^ ].*\.java:[0-9]+: error:' "$log" | sed -E 's#^.*src/main/java/##; s#/[^/]*\.java:.*##; s#/#.#g' |
  sort | uniq -c | sort -rn | awk '{printf "%7d  %s\n", $1, $2}'
total=$(grep -cE '^[^ ].*\.java:[0-9]+: error:' "$log" || true)
files=$(grep -oE '^[^ ].*\.java(:[0-9]+: error:)' "$log" | sed -E 's/:[0-9]+: error://' | sort -u | wc -l)
echo "total: $total errors in $files files"
