#!/usr/bin/env bash
# Unpacks each AAR of <aars dir> into <unpack dir>/<name>/ (res, manifest) and puts its classes.jar
# and libs/*.jar into <classes dir>. Rewrites the three resource forms that Debian's aapt v1 rejects
# (see shared/BUILD-NOTES.md).
set -euo pipefail
aars=$1 unpack=$2 classes=$3
mkdir -p "$unpack" "$classes"
for aar in "$aars"/*.aar; do
  [ -f "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$unpack/$name"
  [ -f "$dir/.done" ] && continue
  rm -rf "$dir"; mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$classes" && jar xf "$j"); fi
  done
  if [ -d "$dir/res" ]; then
    find "$dir/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[a-z|]*" name="(android:[^"]*)"[[:space:]]*/>#<attr name="\1"/>#g'
    find "$dir/res" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 -r sed -i -E 's#"@id/#"@+id/#g'
  fi
  touch "$dir/.done"
done
rm -f "$classes"/META-INF/*.SF "$classes"/META-INF/*.RSA "$classes"/META-INF/*.DSA
