#!/bin/bash
# Unpacks each support AAR's classes into target/classes and makes R and the resource package
# with aapt from AndroidManifest.xml, res/ and the AARs' resources. Also makes the payment gateway
# stand-in's self-signed certificate (target/gateway.jks) and a trust store holding it, which the
# tests and the start use (see the pom's app.jvm).
set -e
cd "$(dirname "$0")/.."
root=$(pwd)
t=target
rm -rf $t/aar-x $t/generated-sources/r
mkdir -p $t/aar-x $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res_args=()
pkgs=()
for aar in $t/aar/*.aar; do
  name=$(basename "$aar" .aar)
  d=$t/aar-x/$name
  mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  out=$t/classes; case $name in androidx.test.*) out=$t/test-classes;; esac
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $out; fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M AndroidManifest.xml -S res "${res_args[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$root/AndroidManifest.xml
android_resource_apk=$root/$t/resources.ap_
P
if [ ! -f $t/gateway-trust.jks ]; then
  keytool -genkeypair -alias gateway -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=secure.3gdirectpay.com" -ext "SAN=dns:secure.3gdirectpay.com" \
    -keystore $t/gateway.jks -storepass changeit -keypass changeit
  keytool -exportcert -alias gateway -keystore $t/gateway.jks -storepass changeit -file $t/gateway.crt
  keytool -importcert -noprompt -alias gateway -file $t/gateway.crt -keystore $t/gateway-trust.jks -storepass changeit
fi
