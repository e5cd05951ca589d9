#!/usr/bin/env bash
# Android part of the Maven build, run by exec-maven-plugin in generate-sources: unpacks the AARs
# that Maven copied to target/aars (and target/test-aars), puts their classes where kotlinc, javac
# and surefire see them, mends the few library resources that Debian's aapt (v1) rejects, and makes
# R and the resource table with aapt, plus the config that tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

unpack() { # $1 AAR, $2 where its classes go
  local d="$t/aar/$(basename "$1" .aar)"
  unzip -qo "$1" -d "$d"
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
  done
}
for aar in "$t"/aars/*.aar; do unpack "$aar" "$t/classes"; done
for aar in "$t"/test-aars/*.aar; do
  if [ ! -f "$t/aars/$(basename "$aar")" ]; then unpack "$aar" "$t/test-classes"; fi
done

# aapt v1 takes neither aapt2's <id name=...> shorthand nor a format on an android: attr inside a
# declare-styleable, and support-compat 27 defines three font attrs in a format androidx.core's
# definitions clash with: those become plain references.
find "$t/aar" -path '*/res/values*' -name '*.xml' -exec perl -0pi -e '
  s#<id name=#<item type="id" name=#g;
  s#(<attr name="android:[^"]*") format="[^"]*"#$1#g;
  s#<attr format="[^"]*" (name="android:[^"]*")#<attr $1#g;' {} +
for f in "$t"/aar/support-compat-*/res/values/values.xml; do
  perl -0pi -e 's#<attr (?:format="[^"]*" )?name="(fontProviderFetchStrategy|fontProviderFetchTimeout|fontStyle)"[^>]*?(?:/>|>.*?</attr>)#<attr name="$1"/>#gs' "$f"
done

sources=(-S src/main/res)
packages=()
for d in "$t"/aar/*; do
  if [ -d "$d/res" ]; then sources+=(-S "$d/res"); fi
  packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${sources[@]}" \
  --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<CONFIG
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.nordatix.phonecleanmaster
CONFIG
