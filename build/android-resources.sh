#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar-files: their classes go onto the class path
# (target/classes; test-only ones to target/test-classes), their res/ go to aapt, which makes R
# for the app and each AAR package and the resources .ap_ that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aars $T/classes $T/test-classes $T/generated-sources/r src/main/assets
res_args=(-S src/main/res)
packages=(com.belnonia.changka.recordvideolibrary)
for f in $T/aar-files/*.aar; do
  n=$(basename "$f" .aar); d=$T/aars/$n
  [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$f" -d "$d"; }
  dest=$T/classes
  case $n in monitor|espresso-idling-resource) dest=$T/test-classes ;; esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$dest"
  # androidx.core's res clash with support-compat's: only its classes and the ids they read (R.id) are used
  if [ "$n" = core ]; then
    mkdir -p $T/core-ids/values
    { echo '<resources>'; grep 'type="id"' "$d/res/values/values.xml"; echo '</resources>'; } > $T/core-ids/values/ids.xml
    res_args+=(-S $T/core-ids)
    packages+=(androidx.core)
  elif [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets \
  -I "$FRAMEWORK" -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
root=$(pwd)
mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$T/resources.ap_
android_merged_assets=$root/src/main/assets
android_custom_package=com.belnonia.changka
PROPS
