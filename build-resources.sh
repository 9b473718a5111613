#!/bin/bash
# Run by Maven (generate-sources): puts the unpacked AARs' classes on the classpath, builds R and the
# resource table with Debian's aapt, writes Robolectric's test config and builds the native-lib stand-in.
set -euo pipefail
cd "$(dirname "$0")"
BUILD=$(realpath -m "$1")
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$BUILD/aars" "$BUILD/classes" "$BUILD/test-classes/com/android/tools" "$BUILD/generated-sources/r" "$BUILD/native" "$BUILD/pin/values"

# AAR classes (and bundled jars) go into the output folder, which is on every classpath.
RES_ARGS=() PACKAGES=()
for file in "$BUILD"/aar-files/*.aar; do
  name=$(basename "$file" .aar) aar="$BUILD/aars/$name/"
  [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$BUILD/classes"
  done
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    # aapt v1 does not take some aapt2-only syntax: rewrite a copy.
    copy="$BUILD/aar-res/$name"
    rm -rf "$copy"; mkdir -p "$copy"; cp -r "$aar/res/." "$copy"
    find "$copy" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#(<attr name="android:[^"]*")[^/>]*format="[^"]*"#\1#g' -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e 's#<id name="([^"]*)"[^/]*/>#<item type="id" name="\1"/>#g' {} +
    find "$copy" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    RES_ARGS+=(-S "$copy")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    if [ "$pkg" != "androidx.cardview" ]; then PACKAGES+=("$pkg"); fi
  fi
done
EXTRA=$(IFS=:; echo "${PACKAGES[*]}")

aapt_package() {
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    "$@" -S src/main/res "${RES_ARGS[@]}" -A src/main/assets --extra-packages "$EXTRA"
}

# androidx.cardview.R is committed with fixed ids: a first pass lists the types, then public.xml pins
# the cardview entries and one entry of every other type to a free type id, leaving 0x01 and 0x02 empty.
rm -rf "$BUILD/pin/values"/*; mkdir -p "$BUILD/r-first"
aapt_package -J "$BUILD/r-first" -F "$BUILD/first.ap_"
{
  echo '<resources>'
  sed -n 's/.*int \([A-Za-z_]*\) = \([0-9]*\);/\1 \2/p' src/main/java/androidx/cardview/R.java | while read -r n id; do
    type=$(awk -v n="$n" '/static final class/{t=$5} $0 ~ "int "n" = "{print t; exit}' src/main/java/androidx/cardview/R.java)
    [ "$type" = styleable ] && continue
    name=$n; if [ "$type" = style ]; then name=${n//_/.}; fi
    printf '  <public type="%s" name="%s" id="0x%08x"/>\n' "$type" "$name" "$id"
  done
  next=3
  aapt dump resources "$BUILD/first.ap_" | sed -n 's/.*spec resource 0x7f\(..\)\(....\) [^:]*:\([a-z]*\)\/\([^:]*\):.*/\3 \4/p' \
    | awk '!seen[$1]++' | while read -r type name; do
      case $type in attr|color|dimen|style) continue;; esac
      while [ $next = 3 ] || [ $next = 5 ] || [ $next = 6 ] || [ $next = 17 ]; do next=$((next + 1)); done
      printf '  <public type="%s" name="%s" id="0x7f%02x0000"/>\n' "$type" "$name" $next
      next=$((next + 1))
    done
  echo '</resources>'
} > "$BUILD/pin/values/public.xml"
aapt_package -S "$BUILD/pin" -J "$BUILD/generated-sources/r" -F "$BUILD/resources.ap_"
rm -rf "$BUILD/generated-sources/r/androidx/cardview"

cat > "$BUILD/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$BUILD/resources.ap_
EOF

JDK=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
gcc -shared -fPIC -I"$JDK/include" -I"$JDK/include/linux" -o "$BUILD/native/libnative-lib.so" stubs/native-lib/native-lib.c
