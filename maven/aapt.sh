#!/usr/bin/env bash
# Links src/main/res with every AAR's res (Debian's aapt v1 against framework-res.apk): R classes for
# the AAR packages go to TARGET/generated-sources/r (com.ixdefen's own R.java is the committed one),
# the resources to TARGET/resources.ap_, and Robolectric's test_config.properties points at them.
set -euo pipefail
root=$(cd "$1" && pwd); target=$2
libs=$(cd "$root/maven/libs/target" && pwd)
rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r" "$target/generated-test-resources/com/android/tools"
res=(-S "$root/src/main/res")
for d in "$libs"/aar-res/*; do res+=(-S "$d"); done
pkgs=$(grep -v '\.anchor$' "$libs/aar-packages.txt" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --non-constant-id -M "$root/src/main/AndroidManifest.xml" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  --extra-packages "$pkgs" -F "$target/resources.ap_"
rm -f "$target/generated-sources/r/com/ixdefen/R.java"
cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.ixdefen
PROPS
