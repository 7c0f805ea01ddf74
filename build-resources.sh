#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that dependency:copy put under target/aar,
# puts their classes on the class path, and compiles the app's resources together with theirs
# through Debian's aapt into the R classes and the resource apk that Robolectric reads.
set -euo pipefail
top=$PWD
t=$top/target
rm -rf "$t/aar/x" "$t/generated-sources/r"
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=(-S "$top/src/main/res")
packages=()
for aar in "$t"/aar/main/*.aar "$t"/aar/test/*.aar; do
  dir=$t/aar/x/$(basename "$aar" .aar)
  mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
  out=$t/classes
  [[ $aar == */aar/test/* ]] && out=$t/test-classes
  [ -f "$dir/classes.jar" ] && (cd "$out" && jar xf "$dir/classes.jar")
  [ -d "$dir/res" ] && res+=(-S "$dir/res") && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_" -J "$t/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.brirabex.ramadantimetable
PROPS
