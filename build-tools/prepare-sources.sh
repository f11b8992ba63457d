#!/usr/bin/env bash
# Copies src/main/java to <out>, leaving out the files that match a glob of build-excludes.txt
# (one glob a line, relative to src/main/java; '#' starts a comment). Both compilers read the copy.
set -euo pipefail
root=$1 out=$2
rm -rf "$out"; mkdir -p "$out"
mapfile -t globs < <(sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$root/build-excludes.txt" | grep -v '^$' || true)
cd "$root/src/main/java"
find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##' | while read -r f; do
  for g in "${globs[@]}"; do
    # shellcheck disable=SC2053
    [[ $f == $g ]] && continue 2
  done
  cp --parents "$f" "$out/"
done
