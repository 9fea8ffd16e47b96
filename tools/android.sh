#!/usr/bin/env bash
# Build steps that Maven has no plugin for here:
#   resources TARGET FRAMEWORK_RES  - aapt makes R and the binary resources that Robolectric reads
#   unpack AAR_DIR CLASSES_DIR      - the classes.jar of each aar, unpacked where javac and surefire look
set -euo pipefail
cd "$(dirname "$0")/.."
case "$1" in
resources)
  target=$(realpath -m "$2")
  mkdir -p "$target/generated-sources/r" "$target/classes/com/android/tools"
  aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml \
    -S src/main/res -A src/main/assets -I "$3" -F "$target/resources.ap_"
  cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.evdevan
PROPS
  ;;
unpack)
  mkdir -p "$3"
  tmp=$(mktemp -d)
  for aar in "$2"/*.aar; do
    [ -e "$aar" ] || continue
    (cd "$tmp" && rm -f classes.jar && unzip -qo "$aar" classes.jar 2>/dev/null && cd "$3" && jar xf "$tmp/classes.jar") || true
  done
  rm -rf "$tmp"
  ;;
esac
