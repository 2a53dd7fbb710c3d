#!/bin/bash
# Generates R (com.valmeto.echeckform.mfmc.R and the libraries' R classes) and the resource
# package with Debian's aapt, and writes the test config through which Robolectric finds them.
set -e
root="$1"; aar="$2"; target="$3"
gen="$target/generated-sources/r"
mkdir -p "$gen" "$target/test-config/com/android/tools"
args=(); pkgs=()
for d in "$aar"/unpacked/*/; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$gen" -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${args[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  ${extra:+--extra-packages "$extra"} -F "$target/resources.ap_"
cat > "$target/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_resources=$root/src/main/res
android_merged_assets=$root/src/main/assets
android_custom_package=com.valmeto.echeckform.mfmc
PROPS
