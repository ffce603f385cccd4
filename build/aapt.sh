#!/usr/bin/env bash
# Android part of the Maven build: unpacks the AARs that Maven copied to target/aar-files, puts
# their classes on the class path (target/classes), compiles the app's and the libraries'
# resources with aapt into R classes and a resource apk, and tells Robolectric where they are.
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
out=target
app_package=com.selvizo.xijiu
[ -f "$framework" ] || { echo "aapt.sh: $framework missing (apt-get install aapt android-framework-res)"; exit 1; }

res_args=(-S src/main/res)
packages=()
for aar in "$out"/aar-files/*.aar; do
  dir="$out/aars/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      # exit code 11: nothing matched the exclusion
      [ -f "$jar" ] && { unzip -qq -o "$jar" -d "$out/classes" -x 'META-INF/*' || [ $? = 11 ]; }
    done
    touch "$dir"
  fi
  # aapt reads <item type="id"> where newer AARs write <id>
  [ -d "$dir/res/values" ] && sed -i 's/<id name=/<item type="id" name=/g' "$dir"/res/values/*.xml
  # The support library's resources that AndroidX redefines in other formats stay out
  case "$dir" in
    */com.android.support.design|*/com.android.support.recyclerview-v7|*/com.android.support.cardview-v7|\
    */com.android.support.coordinatorlayout|*/com.android.support.transition|*/androidx.*|*/com.[!a]*|*/io.*)
      [ -d "$dir/res" ] && res_args+=(-S "$dir/res");;
  esac
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$package" ] && packages+=("$package")
done

mkdir -p "$out/generated-sources/r" "$out/assets"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res_args[@]}" -A "$out/assets" \
  -I "$framework" -J "$out/generated-sources/r" -F "$out/resources.ap_" \
  --custom-package "$app_package" --extra-packages "$(IFS=:; echo "${packages[*]}")"

base=$(pwd)
mkdir -p "$out/classes/com/android/tools"
cat > "$out/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/$out/resources.ap_
android_merged_assets=$base/$out/assets
android_custom_package=$app_package
PROPS
