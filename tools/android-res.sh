#!/usr/bin/env bash
# Android resource step of the Maven build (exec-maven-plugin, phase generate-sources).
# Before it, maven-dependency-plugin copied every AAR of the resolved dependency graph to
#   target/aar-files/main  (compile + runtime scope)   and   target/aar-files/test  (test-only scope).
# This script
#   1. unzips each AAR to target/aar/<groupId.artifactId-version>/ and its classes.jar (+ libs/*.jar)
#      into target/classes (main AARs) or target/test-classes (test-only AARs), so that kotlinc,
#      javac and surefire see the library classes without any classpath trick;
#   2. stages src/main/res and the AAR res/ folders for aapt 1 (see sanitize_res / navigation below);
#   3. runs Debian's aapt once: R.java for the manifest package and the extra packages, the full
#      symbol table (R.txt) and the binary resource apk (-F) for Robolectric;
#   4. writes a trimmed R.java for every AAR package that has resource symbols (its own R.txt).
# Tools: bash, unzip, sed, awk, find, aapt.
# usage: android-res.sh <basedir> <build dir> <framework-res.apk> [extra packages, ':'-separated]
set -euo pipefail
BASE=$1 OUT=$2 FRAMEWORK=$3 EXTRA_PKGS=${4:-}
GEN=$OUT/generated-sources/r
rm -rf "$GEN" "$OUT/aar"
mkdir -p "$GEN" "$OUT/aar" "$OUT/classes" "$OUT/test-classes"

explode() { # <dir with .aar files> <classes destination>
  local f d j
  for f in "$1"/*.aar; do
    [ -f "$f" ] || continue
    d=$OUT/aar/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
  done
}

# aapt2-only syntax that aapt 1 rejects. The first three rewrites keep the meaning exactly:
#  values:     <id name="x"/>                      -> <item type="id" name="x"/>
#              (aapt: "Found tag id where item is expected")
#  values:     <attr format="f" name="android:x"/> -> <attr name="android:x"/>
#              (aapt: Attribute "android:x" has already been defined)
#  other xml:  forward reference "@id/x"           -> "@+id/x"
#              (aapt: No resource found that matches the given name (at ... with value '@id/x'))
# The fourth is needed for androidx.core >= 1.7.0 only: android:lStar is an API-31 attribute that the
# API-29 framework-res.apk lacks (aapt: In <declare-styleable> ColorStateListItem, unable to find
# attribute android:lStar). Declaring an app attribute named android_lStar instead yields the same
# R.styleable field name (ColorStateListItem_android_lStar), so androidx.core's classes link; that
# slot is simply never set, and ColorStateListInflaterCompat falls back to app:lStar.
sanitize_res() { # <res dir>
  find "$1" -path '*/values*' -name '*.xml' -exec sed -i \
    -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="\(android:[^"]*\)"#<attr name="\1"#g' \
    -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' \
    -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' {} +
  find "$1" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
}

explode "$OUT/aar-files/main" "$OUT/classes"

# App resources, staged. aapt 1 has no "navigation" resource type
# (aapt: invalid resource directory name: .../res navigation): navigation*/ becomes xml*/ and
# @navigation/x becomes @xml/x, so graphs are R.xml.x in code (NavInflater takes any XML resource id).
STAGE=$OUT/res-staged
rm -rf "$STAGE"; cp -r "$BASE/src/main/res" "$STAGE"
for nd in "$STAGE"/navigation*; do
  [ -d "$nd" ] || continue
  xd=$STAGE/xml${nd#"$STAGE"/navigation}
  mkdir -p "$xd"; mv "$nd"/* "$xd"/; rmdir "$nd"
done
{ grep -rlZ '@navigation/' "$STAGE" || true; } | xargs -0 -r sed -i 's#@navigation/#@xml/#g'
sanitize_res "$STAGE"

# -S order: the first directory wins on a duplicate resource, so the app comes first.
RES=(-S "$STAGE")
declare -A LIB_RTXT=()   # library package -> its R.txt file(s)
for d in "$OUT"/aar/*/; do
  # every AAR with a non-empty R.txt gets an R class (as with the Android Gradle plugin), even
  # without a res/ folder of its own (its R.txt then lists symbols of its dependencies)
  if [ -s "${d}R.txt" ]; then
    pkg=$(tr '\n' ' ' < "${d}AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    if [ -n "$pkg" ]; then LIB_RTXT[$pkg]="${LIB_RTXT[$pkg]:-} ${d}R.txt"; fi
  fi
  if [ -d "${d}res" ]; then
    sanitize_res "${d}res"
    RES+=(-S "${d}res")
  fi
done

explode "$OUT/aar-files/test" "$OUT/test-classes"   # test-only AARs: classes only, no resources

ASSETS=()
if [ -d "$BASE/src/main/assets" ]; then ASSETS=(-A "$BASE/src/main/assets"); fi

mkdir -p "$OUT/r-symbols"
set -x
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${RES[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" \
  ${EXTRA_PKGS:+--extra-packages "$EXTRA_PKGS"} \
  --output-text-symbols "$OUT/r-symbols" \
  -F "$OUT/resources.ap_"
{ set +x; } 2>/dev/null

# Library R classes, as the Android Gradle plugin makes them: only the symbols listed in the
# library's own R.txt, with the final ids from aapt's symbol table (target/r-symbols/R.txt).
# (--extra-packages for every library would work too, but gives each one the full ~5000-field R.)
for pkg in "${!LIB_RTXT[@]}"; do
  dir=$GEN/${pkg//.//}; mkdir -p "$dir"
  # shellcheck disable=SC2086
  awk -v pkg="$pkg" '
    FNR == NR { full[$2 " " $3] = $0; next }          # final symbol table
    ($2 " " $3) in full && !(($2 " " $3) in seen) { seen[$2 " " $3] = 1; keys[n++] = $2 " " $3 }
    END {
      print "/* generated from the library R.txt and the app symbol table */"
      print "package " pkg ";"
      print "public final class R {"
      split("", types)
      for (i = 0; i < n; i++) { split(keys[i], k, " "); if (!(k[1] in types)) { types[k[1]] = 1; tl[nt++] = k[1] } }
      for (j = 0; j < nt; j++) {
        print "  public static final class " tl[j] " {"
        for (i = 0; i < n; i++) {
          split(keys[i], k, " "); if (k[1] != tl[j]) continue
          line = full[keys[i]]; split(line, f, " ")
          if (f[1] == "int[]") print "    public static final int[] " k[2] " = " substr(line, index(line, "{")) ";"
          else print "    public static final int " k[2] " = " f[4] ";"
        }
        print "  }"
      }
      print "}"
    }' "$OUT/r-symbols/R.txt" ${LIB_RTXT[$pkg]} > "$dir/R.java"
done
