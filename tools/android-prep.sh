#!/usr/bin/env bash
# Android steps of the Maven build (called by pom.xml in generate-sources; see README.md):
# Capacitor's Android library from npm, the AAR libraries' classes and res, one aapt run that
# makes the resource package and the R classes, the merged assets and Robolectric's
# test_config.properties. Each step is skipped when its output is newer than its input.
# Usage: android-prep.sh BASEDIR BUILDDIR CLASSES TESTCLASSES CAPACITOR_VERSION
set -euo pipefail
BASE=$1; B=$2; CLASSES=$3; TCLASSES=$4; CAPV=$5
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
for t in aapt unzip npm; do command -v $t >/dev/null || { echo "android-prep: '$t' missing (apt-get install aapt android-framework-res unzip; npm)" >&2; exit 1; }; done
[ -f "$FRAMEWORK" ] || { echo "android-prep: $FRAMEWORK missing (apt-get install android-framework-res)" >&2; exit 1; }
mkdir -p "$B" "$CLASSES" "$TCLASSES"

# 1. Capacitor's Android library (npm pack, untarred into the build dir).
CAP="$B/capacitor/package/capacitor/src/main"
if [ ! -f "$B/capacitor/.v$CAPV" ]; then
  rm -rf "$B/capacitor"; mkdir -p "$B/capacitor"
  (cd "$B/capacitor" && npm pack --prefer-offline --silent "@capacitor/android@$CAPV" >/dev/null && tar xzf capacitor-android-*.tgz)
  touch "$B/capacitor/.v$CAPV"
fi

# 2. Explode each AAR; its classes go into the class directory (test-scope AARs into test-classes).
explode() { # aar-dir exploded-root classes-dir
  [ -d "$1" ] || return 0
  for f in "$1"/*.aar; do
    [ -e "$f" ] || continue
    n=$(basename "$f" .aar); d="$2/$n"
    if [ ! -f "$d/.stamp" ] || [ "$f" -nt "$d/.stamp" ]; then
      rm -rf "$d" "$B/libres/$n"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"; touch "$d/.stamp"
    fi
    s="$3/.aar-$n"
    if [ ! -f "$s" ] || [ "$d/.stamp" -nt "$s" ]; then
      for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && { unzip -q -o "$j" -d "$3" -x 'META-INF/MANIFEST.MF' 'module-info.class' || [ $? -eq 1 ]; }; done
      touch "$s"
    fi
  done
}
explode "$B/aar-files" "$B/aars" "$CLASSES"
explode "$B/test-aar-files" "$B/test-aars" "$TCLASSES"

# 3. Library res, with the fixes aapt v1 needs, and their R packages.
RES_ARGS=(); PKGS="com.chat.login:com.chat.base:com.getcapacitor.android"
mkdir -p "$B/libres"
for d in "$B"/aars/*/; do
  n=$(basename "$d")
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  r="$B/libres/$n"
  if [ ! -f "$r/.stamp" ]; then
    rm -rf "$r"; mkdir -p "$r"; cp -r "$d/res" "$r/res"
    find "$r/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' {} +
    find "$r/res" \( -path '*/layout*/*.xml' -o -path '*/xml*/*.xml' \) -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    echo "$pkg" > "$r/.pkg"; touch "$r/.stamp"
  fi
  RES_ARGS+=(-S "$r/res")
  case "$pkg" in androidx.cardview|androidx.recyclerview|com.fenrovio.app|com.chat.uikit|"") ;; *) PKGS="$PKGS:$pkg";; esac
done

# 4. Merged assets: the libraries', Capacitor's, then the app's (later wins).
A="$B/merged-assets"
rm -rf "$A.new"; mkdir -p "$A.new"
for d in "$B"/aars/*/assets "$CAP/assets" "$BASE/src/main/assets"; do [ -d "$d" ] && cp -r "$d/." "$A.new/"; done
if [ -d "$A" ] && diff -rq "$A" "$A.new" >/dev/null 2>&1; then rm -rf "$A.new"; else rm -rf "$A"; mv "$A.new" "$A"; fi

# 5. aapt: resource package + R classes (com.chat.uikit as the custom package keeps the
#    first commit's com.fenrovio.app.R; androidx.cardview / androidx.recyclerview R stay too).
AP="$B/resources.ap_"; RDIR="$B/generated-sources/r"
RES="$B/srcs/res"   # copy of src/main/res without the pom's res.excludes
mkdir -p "$RES"
if [ ! -f "$AP" ] || [ ! -d "$RDIR" ] || [ -n "$(find "$RES" "$BASE/src/main/AndroidManifest.xml" "$B/libres" "$A" "$CAP/res" -newer "$AP" -print -quit)" ]; then
  rm -rf "$RDIR"; mkdir -p "$RDIR"
  aapt package -f -m --auto-add-overlay --non-constant-id \
    -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
    -S "$RES" "${RES_ARGS[@]}" -S "$CAP/res" -A "$A" \
    -J "$RDIR" --custom-package com.chat.uikit --extra-packages "$PKGS" -F "$AP.tmp"
  mv "$AP.tmp" "$AP"
fi
# The R classes (28 packages x every resource, ~60 MB of source) are compiled here, once per
# aapt run, instead of with the app sources on every build.
if [ ! -f "$CLASSES/.r-stamp" ] || [ ! -f "$CLASSES/com/chat/uikit/R.class" ] || [ "$AP" -nt "$CLASSES/.r-stamp" ]; then
  find "$RDIR" -name R.java > "$B/r-sources.txt"
  javac --release 17 -nowarn -encoding UTF-8 -d "$CLASSES" @"$B/r-sources.txt"
  touch "$CLASSES/.r-stamp"
fi

# 6. Robolectric reads the built resources through this file.
mkdir -p "$TCLASSES/com/android/tools"
cat > "$TCLASSES/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$AP
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$A
android_custom_package=com.fenrovio.app
EOF
