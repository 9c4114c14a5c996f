#!/usr/bin/env bash
# Links the listed files and folders of src/main/java (the pom's app.sources: the part of the
# first commit that builds so far) into <build dir>/app-src, the build's main source folder.
# usage: stage-sources.sh <basedir> <build dir> <paths relative to src/main/java...>
set -euo pipefail
BASE=$1 OUT=$2; shift 2
rm -rf "$OUT/app-src"
cd "$BASE/src/main/java"
# each file gets its own link: kotlinc does not walk into linked folders
find "$@" -type f | while read -r f; do
  mkdir -p "$OUT/app-src/$(dirname "$f")"
  ln -s "$BASE/src/main/java/$f" "$OUT/app-src/$f"
done
