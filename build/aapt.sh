#!/usr/bin/env bash
# Unpacks the AAR dependencies that Maven copied to target/aar (classes onto the class paths, resources
# for aapt) and runs aapt, which writes R for the app and its libraries and links target/resources.ap_.
# Usage: build/aapt.sh FRAMEWORK_RES_APK   (run from the project folder)
set -euo pipefail
framework=$1
out=target/generated-sources/aapt
mkdir -p "$out" target/classes target/test-classes
res_args=(-S src/main/res)
asset_args=(-A src/main/assets)
packages=()

for aar in target/aar/main/*.aar target/aar/test/*.aar; do
  [ -e "$aar" ] || continue
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  case "$aar" in target/aar/test/*) classes=target/test-classes ;; *) classes=target/classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
  done
  case "$aar" in target/aar/test/*) continue ;; esac
  # The pre-AndroidX support library gives classes only: its resources clash with androidx.core's.
  case "$(basename "$aar")" in support-*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1 does not know the <id name="x"/> shorthand.
    grep -rlE '<id name=' "$dir/res" | xargs -r sed -i -E 's#<id name="([^"]+)"[^/]*/>#<item type="id" name="\1"/>#g' || true
    res_args+=(-S "$dir/res")
  fi
  [ -d "$dir/assets" ] && asset_args+=(-A "$dir/assets")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  "${res_args[@]}" "${asset_args[@]}" -J "$out" ${extra:+--extra-packages "$extra"} -F target/resources.ap_
