#!/bin/sh
# Generates the stand-in server's sample folder (stubs/server/sample) with Debian's ffmpeg and the
# JDK's jar: tiny 64x64 videos for the feeds and one template, "hearts". All binary files in
# sample/ come from this script. Run: sh stubs/server/make-sample.sh
set -e
out=$(cd "$(dirname "$0")" && pwd)/sample
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
clip() { ffmpeg -v error -y -f lavfi -i "color=c=$1:s=64x64:d=${3:-1}" -pix_fmt yuv420p "$2"; }
still() { ffmpeg -v error -y -f lavfi -i "color=c=$1:s=64x64" -frames:v 1 "$2"; }
mkdir -p "$out/feeds/Hindi" "$out/status" "$out/funny" "$out/templates"
clip red "$out/feeds/Hindi/hindi-1.mp4"; still red "$out/feeds/Hindi/hindi-1.jpg"
clip orange "$out/feeds/Hindi/hindi-2.mp4"
clip green "$out/status/status-1.mp4"; still green "$out/status/status-1.jpg"
clip blue "$out/status/status-2.mp4"
clip purple "$out/funny/funny-1.mp4"

# Template zip, extracted by the app into <data>/hearts/: the editor takes names containing
# "image" as the editable images, "system_log" as the command json, output.mp4 as the preview.
# Command json: initial_inputs (template clips: prefix, name in the folder, postfix), images (one
# per editable image), then option lists m r n o c|p g d f l q s with placeholders ({system} =
# -filter_complex, {sarlog} = setsar, {logdash} = overlay, {scancode} = fade, {dashcode} = -map).
# Inputs: 0 background.mp4, 1 image1.jpg, 2 the app mark, 3 the picked music (p; c without music).
t=$tmp/hearts; mkdir "$t"
clip darkred "$t/background.mp4" 2
still pink "$t/image1.jpg"
cat > "$t/system_log.json" <<'JSON'
{"width": 720, "duration": 2,
 "initial_inputs": [{"prefix": ["-i"], "name": "background.mp4", "postfix": []}],
 "images": [{"prefix": ["-i"], "postfix": []}],
 "m": ["{system}"],
 "r": ["[1:v]scale=32:32,{sarlog}=1[i];[0:v][i]{logdash}=16:16,{scancode}=t=in:d=0.5,format=yuv420p[v]"],
 "n": ["{dashcode}", "[v]"], "o": [],
 "c": ["-an"], "p": ["{dashcode}", "3:a", "-c:a", "aac", "-shortest"],
 "g": ["-c:v", "libx264"], "d": [], "f": [], "l": [], "q": [], "s": []}
JSON
still white "$tmp/app_mark.png"
# The command the editor builds for this template without music.
ffmpeg -v error -y -i "$t/background.mp4" -i "$t/image1.jpg" -i "$tmp/app_mark.png" -filter_complex \
  "[1:v]scale=32:32,setsar=1[i];[0:v][i]overlay=16:16,fade=t=in:d=0.5,format=yuv420p[v]" \
  -map "[v]" -an -c:v libx264 -flags +global_header -preset:v ultrafast "$t/output.mp4"
cp "$t/output.mp4" "$out/templates/hearts.mp4"
ffmpeg -v error -y -ss 1 -i "$t/output.mp4" -frames:v 1 "$out/templates/hearts.jpg"
rm -f "$out/templates/hearts.zip"
(cd "$t" && jar cfM "$out/templates/hearts.zip" background.mp4 image1.jpg system_log.json output.mp4)
