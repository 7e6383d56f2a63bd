#!/usr/bin/env bash
# Runs in Maven's generate-sources phase: unpacks the AARs that Maven copied into target/, puts their
# classes on the class paths, makes R and the resource package with Debian's aapt, writes Robolectric's
# resource config, and makes the certificate stores of the game-server stand-in.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

res=() pkgs=()
for scope in aars test-aars; do
  dest=$t/classes; [ $scope = test-aars ] && dest=$t/test-classes
  for aar in $(find "$t/$scope" -name '*.aar' 2>/dev/null); do
    d=${aar%.aar}
    if [ ! -d "$d" ]; then
      mkdir -p "$d" && (cd "$d" && jar xf "$aar")
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && (cd "$dest" && jar xf "$j")
      done
      # Two library forms that aapt v1 refuses.
      if [ -d "$d/res/values" ]; then
        sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' "$d"/res/values/*.xml
        sed -i -E 's#<attr format="[^"]*" name="android:#<attr name="android:#g' "$d"/res/values/*.xml
      fi
    fi
    if [ $scope = aars ]; then
      [ -d "$d/res" ] && res+=(-S "$d/res")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      [ -n "$pkg" ] && [ "$pkg" != androidx.cardview ] && pkgs+=("$pkg")
    fi
  done
done

aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<CONF
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.velvabex.gamelauncher
CONF

certs=$t/certs
if [ ! -f "$certs/trust.p12" ]; then
  mkdir -p "$certs"
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=game.example \
    -ext SAN=dns:game.example,dns:game.launcher.example,dns:log.launcher.example,dns:game.report.example \
    -storetype PKCS12 -keystore "$certs/server.p12" -storepass changeit
  keytool -exportcert -alias server -keystore "$certs/server.p12" -storepass changeit -file "$certs/server.cer"
  keytool -importcert -noprompt -alias server -file "$certs/server.cer" -storetype PKCS12 \
    -keystore "$certs/trust.p12" -storepass changeit
fi
