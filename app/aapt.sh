#!/usr/bin/env bash
# Makes R (app package, com.melnodex and the AARs' packages) and the resources .ap_ with Debian's aapt,
# and the test_config.properties through which Robolectric finds them.
set -euo pipefail
root="$1"; target="$2"
gen="$target/generated-sources/aapt"
rm -rf "$gen"; mkdir -p "$gen" "$target/test-classes/com/android/tools" "$root/src/main/assets"
libs=$(cat "$root/android-libs/target/aapt-args.txt")
extra=$(sed -n 's/^--extra-packages //p' "$root/android-libs/target/aapt-args.txt")
res=$(grep '^-S ' "$root/android-libs/target/aapt-args.txt" | tr '\n' ' ')
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" $res \
  -A "$root/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$target/resources.ap_" --extra-packages "$extra:com.melnodex"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=cn.lanmeto.assistant
PROPS
# the first commit has its own cn/lanmeto/assistant/Manifest.java
rm -f "$gen/cn/lanmeto/assistant/Manifest.java"
