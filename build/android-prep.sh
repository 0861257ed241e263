#!/bin/bash
# Runs in the generate-sources phase (see pom.xml). maven-dependency-plugin has copied the AARs to
# target/aars/main/*.aar (compile scope) and target/aars/test/*.aar (test-only).
#  1. unzip each AAR to target/aars/<scope>/<name>/ and its classes.jar + libs/*.jar into
#     target/classes (main) or target/test-classes (test): that puts them on every class path.
#  2. aapt (Debian) generates, from the app's res and every AAR's res, with one id space:
#     target/generated-sources/r/**/R.java  for the app package and each AAR package
#     target/resources.ap_                 binary resources + manifest, which Robolectric loads
#     Ids declared in src/main/res/values/public.xml keep their values.
#  3. copies src/main/java to target/src-main, which the compilers read, leaving out the files that
#     build/excluded-sources.txt lists (each with its reason; README names them).
set -euo pipefail
BASEDIR=$1 TARGET=$2 FRAMEWORK=$3
AAPT=${AAPT:-aapt}
die() { echo "android-prep: $*" >&2; exit 1; }
# Install the Debian tools on first use when we can (root + apt), so that a plain `mvn -B test` works too.
missing=()
command -v "$AAPT" >/dev/null || missing+=(aapt)
command -v unzip >/dev/null || missing+=(unzip)
[ -f "$FRAMEWORK" ] || missing+=(android-framework-res)
if [ ${#missing[@]} -gt 0 ] && [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null; then
  echo "android-prep: installing ${missing[*]}"
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${missing[@]}" >/dev/null
fi
command -v "$AAPT" >/dev/null || die "aapt not found: run ./build.sh (it installs the Debian packages aapt android-framework-res unzip)"
command -v unzip >/dev/null || die "unzip not found: apt-get install unzip"
[ -f "$FRAMEWORK" ] || die "$FRAMEWORK not found: apt-get install android-framework-res"

# Debian's aapt is aapt1 (Android 10): rewrite the few aapt2-only constructs found in AAR resources.
sanitize_res() {
  find "$1" -name '*.xml' -path '*/values*' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<id name="([^"]*)"[[:space:]]*></id>#<item type="id" name="\1"/>#g' \
    -e '/<attr name="android:lStar"[[:space:]]*\/>/d'
}

# --- 1. AAR contents -------------------------------------------------------------------------
for scope in main test; do
  out=$TARGET/classes; [ $scope = test ] && out=$TARGET/test-classes
  mkdir -p "$out" "$TARGET/aars/$scope"
  for aar in "$TARGET"/aars/$scope/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}
    if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
      if [ -d "$d/res" ]; then sanitize_res "$d/res"; fi
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
      done
    fi
  done
  rm -f "$out/META-INF/MANIFEST.MF"
done

# --- 2. R.java + resources.ap_ -----------------------------------------------------------------
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
RES_ARGS=(-S "$BASEDIR/src/main/res")
PKGS=()
for d in "$TARGET"/aars/main/*/ "$TARGET"/aars/test/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && PKGS+=("$pkg")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "${d%/}/res"); fi
done
# Packages of the app's own code whose sources import their own R (the embedded push SDK)
PKGS+=(com.velsarix.android)
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)

GEN=$TARGET/generated-sources/r
rm -rf "$GEN"; mkdir -p "$GEN"
ASSETS=(); [ -d "$BASEDIR/src/main/assets" ] && ASSETS=(-A "$BASEDIR/src/main/assets")
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FRAMEWORK" -J "$GEN" -F "$TARGET/resources.ap_" \
  --extra-packages "$EXTRA" "${ASSETS[@]}" "${RES_ARGS[@]}"
# androidx.core reads R.styleable.ColorStateListItem_android_lStar (API 31 attr, unknown to the API 29
# framework-res): alias it to the compat attribute app:lStar, which means the same thing.
grep -rl 'ColorStateListItem_lStar' "$GEN" | xargs -r sed -i -E \
  's#^([[:space:]]*)public static (final )?int ColorStateListItem_lStar ?= ?([0-9]+);#&\n\1public static \2int ColorStateListItem_android_lStar=\3;#'
echo "android-prep: R for $APP_PKG + $(echo "$EXTRA" | tr ':' '\n' | wc -l) library packages, $(( ${#RES_ARGS[@]} / 2 )) res dirs"

# --- 3. the sources the compilers read ---------------------------------------------------------
SRC=$TARGET/src-main
rm -rf "$SRC"; mkdir -p "$SRC"
cp -r "$BASEDIR/src/main/java/." "$SRC/"
n=0
while read -r path _; do
  case "$path" in ''|'#'*) continue ;; esac
  [ -e "$SRC/$path" ] || die "excluded-sources.txt names $path, which does not exist"
  rm -rf "${SRC:?}/$path"; n=$((n + 1))
done < "$BASEDIR/build/excluded-sources.txt"
echo "android-prep: $(find "$SRC" -type f | wc -l) source files to compile, $n entries left out"
