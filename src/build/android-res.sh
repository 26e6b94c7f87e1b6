#!/usr/bin/env bash
# Android resources and AAR libraries for a plain Maven build. Run by exec-maven-plugin in the
# generate-sources phase, from the project directory, after maven-dependency-plugin wrote the paths
# of all .aar dependencies (transitive and test ones included) to target/aars.txt.
#  1. unzips each .aar into target/aar/<n>-<name>/
#  2. unzips its classes.jar and libs/*.jar into target/classes, where javac and the tests see them
#  3. runs Debian's aapt on the app's res/ + assets/ and every library's res/ + assets/: writes R.java
#     for the app package and for each library package to target/generated-sources/r, and the
#     compiled resources to target/resources.ap_, which Robolectric loads (test_config.properties)
set -euo pipefail

FRAMEWORK=/usr/share/android-framework-res/framework-res.apk   # Debian package android-framework-res (API 29)
T=target
manifest_package() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -n1; }

rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r"
res_dirs=(-S src/main/res)
asset_dirs=()
if [ -d src/main/assets ]; then asset_dirs+=(-A src/main/assets); fi
lib_packages=()
n=0
for aar in $(tr ':' ' ' < "$T/aars.txt"); do
  n=$((n + 1))
  dir="$T/aar/$n-$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$T/classes"; fi
  done
  if [ -d "$dir/res" ]; then
    # aapt2-only syntax that Debian's aapt (v1) rejects: <id name="x"/> -> <item type="id" name="x"/>
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -e 's#<id name=#<item type="id" name=#g' -e 's#</id>#</item>#g' {} +
    res_dirs+=(-S "$dir/res")
  fi
  if [ -d "$dir/assets" ]; then asset_dirs+=(-A "$dir/assets"); fi
  # an R class for each library whose code uses resources (its R.txt is not empty)
  if [ -s "$dir/R.txt" ]; then lib_packages+=("$(manifest_package "$dir/AndroidManifest.xml")"); fi
done

extra=()
if [ ${#lib_packages[@]} -gt 0 ]; then
  extra=(--extra-packages "$(printf '%s\n' "${lib_packages[@]}" | sort -u | paste -sd: -)")
fi
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res_dirs[@]}" "${asset_dirs[@]}" \
  -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" "${extra[@]}" \
  -F "$T/resources.ap_"
