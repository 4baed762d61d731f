#!/usr/bin/env bash
# Run by Maven in target/ (generate-sources): puts each AAR's classes on the class path, lets
# Debian's aapt make R for the app and every library package plus the binary resources, and
# tells Robolectric where they are. $1: the project folder, $2: framework-res.apk.
set -e
base=$1; framework=$2

explode() { # $1: folder of AARs, $2: class folder they go to
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=exploded/$(basename "$aar" .aar); rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && jar xf "../../$aar")
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -e "$j" ]; then (cd "$2" && jar xf "../$j"); fi
    done
    rm -rf "$2/META-INF"
  done
}
explode aars/main classes
explode aars/test test-classes

# The app's res goes first: where names repeat, the first -S wins.
res=(-S "$base/src/main/res"); pkgs=()
for dir in exploded/*; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  # The app is built on the support libraries: AndroidX's copies of their resources (which
  # permissionsdispatcher brings) clash with them, so AndroidX gives its classes alone.
  case $pkg in androidx.*) ;; *) [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res");; esac
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$pkg")
  fi
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${res[@]}" -A "$base/src/main/assets" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J generated-sources/r -F resources.ap_

mkdir -p test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.obletia.satpointer2018\n' \
  "$PWD/resources.ap_" "$base/src/main/AndroidManifest.xml" > test-classes/com/android/tools/test_config.properties
