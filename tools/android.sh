#!/usr/bin/env bash
# Build steps that Maven has no plugin for here:
#   resources TARGET FRAMEWORK_RES  - aapt makes R and the binary resources that Robolectric reads
#   unpack AAR_DIR CLASSES_DIR      - the classes.jar of each aar, unpacked where javac and surefire look
#   keystore TARGET                 - the stand-in server's TLS key for every host name in stubs/hosts
#                                     (TARGET/backend.p12) and a trust store with its certificate
#                                     (TARGET/backend-trust.p12) for the tests' JVM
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
keystore)
  [ -f "$2/backend-trust.p12" ] && exit 0
  mkdir -p "$2"
  san=$(awk '!/^#/ && NF > 1 { printf "%sdns:%s", n++ ? "," : "", $2 }' stubs/hosts)
  keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=backend \
    -ext "SAN=$san" -storetype PKCS12 -keystore "$2/backend.p12" -storepass backend
  keytool -exportcert -alias backend -keystore "$2/backend.p12" -storepass backend -file "$2/backend.cer"
  keytool -importcert -noprompt -alias backend -file "$2/backend.cer" -storetype PKCS12 \
    -keystore "$2/backend-trust.p12" -storepass backend
  ;;
esac
