#!/bin/sh
# Stand-in for the media server (nothing in the code names one; DownloadService downloads from the
# base URL in res/values/videos.xml). Builds, into www/, the files it hands out, all plain placeholders
# named by the sample catalogues in src/main/sql: media-amzn-2.zip (the step photos and voice tips,
# and qsb/ copies of the recipe thumbnails, under media/) and one clip <ZREMOTEID>.mp4 per video.
# Needs sqlite3, ffmpeg and python3.
set -e
cd "$(dirname "$0")"
SQL=../../src/main/sql
TMP=$(mktemp -d)
for l in en en_us de; do cat $SQL/schema.sql $SQL/catalogue_$l.sql | sqlite3 $TMP/$l.db; done
names() { for l in en en_us de; do sqlite3 $TMP/$l.db "$1"; done | sort -u; }
rm -rf www && mkdir -p www $TMP/media/qsb
ffmpeg -loglevel error -f lavfi -i color=c=0xc08040:s=16x16 -frames:v 1 $TMP/photo.jpg
ffmpeg -loglevel error -f lavfi -i anullsrc=r=8000:cl=mono -t 0.2 -b:a 8k $TMP/silence.mp3
ffmpeg -loglevel error -f lavfi -i color=c=0x336699:s=64x36:r=10:d=1 -c:v libx264 -profile:v baseline \
  -pix_fmt yuv420p -crf 40 -movflags +faststart $TMP/clip.mp4
for n in $(names "SELECT m.ZUNQUALIFIEDPATH FROM ZSTEP s JOIN ZMEDIAITEM m ON m.Z_PK IN (s.ZIMAGE, s.ZVOICETIP)") \
         $(names "SELECT 'qsb/' || m.ZUNQUALIFIEDPATH FROM ZRECIPE r JOIN ZMEDIAITEM m ON m.Z_PK = r.ZTHUMBIMAGE"); do
  case $n in *.mp3) cp $TMP/silence.mp3 $TMP/media/$n ;; *) cp $TMP/photo.jpg $TMP/media/$n ;; esac
done
for n in $(names "SELECT ZREMOTEID FROM ZVIDEO"); do cp $TMP/clip.mp4 www/$n.mp4; done
# Directory entries first: setup/UnzipTask makes a folder only for an entry of its own.
python3 - $TMP <<'PY'
import os, sys, zipfile
root = sys.argv[1]
with zipfile.ZipFile('www/media-amzn-2.zip', 'w', zipfile.ZIP_DEFLATED) as z:
    for d, dirs, files in sorted(os.walk(root + '/media')):
        rel = os.path.relpath(d, root)
        z.writestr(zipfile.ZipInfo(rel + '/', (2000, 1, 1, 0, 0, 0)), '')
        for f in sorted(files):
            z.writestr(zipfile.ZipInfo(rel + '/' + f, (2000, 1, 1, 0, 0, 0)), open(os.path.join(d, f), 'rb').read(), zipfile.ZIP_DEFLATED)
PY
rm -rf $TMP
ls -l www
