#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the classes of the AARs listed in target/aars-*.txt on the
# class paths, compiles and links all resources with aapt2 into target/app.ap_, writes the R classes
# (the app's, and one small R per library package extending it) and Robolectric's test_config.
set -euo pipefail
T=target; W=$T/aar; FW=/usr/share/android-framework-res/framework-res.apk; GEN=$T/generated-sources/r
mkdir -p "$W" "$T/classes" "$T/test-classes" "$GEN"

# unpack LIST DEST: unzips each AAR once, copies its jars' classes into DEST; prints the folders
unpack() {
  tr ':' '\n' < "$1" | while read -r aar; do
    [ -n "$aar" ] || continue
    d=$W/$(basename "$aar" .aar)
    [ -d "$d" ] || { unzip -qo "$aar" -d "$d.tmp"; mv "$d.tmp" "$d"; }
    if [ ! -f "$2/.aar/${d##*/}" ]; then
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*'
      done
      mkdir -p "$2/.aar" && touch "$2/.aar/${d##*/}"
    fi
    echo "$d"
  done
}
unpack $T/aars-test.txt $T/test-classes > /dev/null
mapfile -t LIBS < <(unpack $T/aars-main.txt $T/classes)

# Library resources, compiled once per AAR. Fixes for this aapt2 / API 29 framework: no folders
# for API 30+, @macro/x replaced by its value, android:lStar declared as a local attribute.
OVERLAYS=()
for d in "${LIBS[@]}"; do
  [ -d "$d/res" ] || continue
  z=$d.flat.zip
  if [ ! -f "$z" ]; then
    rm -rf "$d/fixed" && cp -r "$d/res" "$d/fixed"
    find "$d/fixed" -maxdepth 1 -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -exec rm -rf {} +
    { grep -rh '<macro name=' "$d/fixed" || true; } |
      sed -n 's#.*<macro name="\([^"]*\)">\([^<]*\)</macro>.*#s|@macro/\1\\b|\2|g#p' > "$d/macros.sed"
    if [ -s "$d/macros.sed" ]; then
      grep -rl '@macro/' "$d/fixed" | xargs sed -i -f "$d/macros.sed"
      grep -rl '<macro name=' "$d/fixed" | xargs sed -i '/<macro name=/d'
    fi
    { grep -rl 'name="android:lStar"' "$d/fixed" || true; } | xargs -r sed -i \
      's#<attr name="android:lStar"/>#<attr name="android_lStar" format="reference|string|integer|boolean|color|float|dimension|fraction"/>#'
    aapt2 compile --dir "$d/fixed" -o "$z"
  fi
  OVERLAYS=(-R "$z" "${OVERLAYS[@]}")   # reverse Maven order: a library overrides what it depends on
done

aapt2 compile --dir src/main/res -o $T/app-res.zip
rm -rf "$GEN" && mkdir -p "$GEN"
aapt2 link -I $FW --manifest src/main/AndroidManifest.xml --auto-add-overlay "${OVERLAYS[@]}" \
  -R $T/app-res.zip --java "$GEN" -o $T/app.ap_

# R classes: the app's nested classes made extendable; each library's R reaches them by inheritance.
APP_R=$GEN/abs/ra/R.java
sed -i 's/public static final class/public static class/' "$APP_R"
TYPES=$(sed -n 's/.*public static class \([a-z_]*\) {.*/\1/p' "$APP_R")
for d in "${LIBS[@]}"; do
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && [ "$p" != abs.ra ] || continue
  f=$GEN/${p//.//}/R.java; mkdir -p "${f%/*}"
  { echo "package $p;"; echo "public final class R {"
    for t in $TYPES; do echo "  public static final class $t extends abs.ra.R.$t {}"; done
    echo "}"; } > "$f"
done

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=abs.ra
EOF
