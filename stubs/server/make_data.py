#!/usr/bin/env python3
# Makes the data folder of the template/effect server stand-in (stubs/server/TemplateServer.java):
# stubs/server-data/. Needs python3 and Debian's ffmpeg; everything is drawn or synthesised here
# (no outside media). Run from anywhere:  python3 stubs/server/make_data.py
#
# Each template's system_log.json is also checked here: the ffmpeg argv is built the way
# StatusGalleryLife builds it (images, initial_inputs, [-i music], a, b, c with the c[3]->c[4]
# swap, d, then -flags +global_header <out>, joined with ", " and split on spaces), run on
# generated photos without and with a music track, and the first run's result becomes
# preview.mp4 and thumb.png.
import json
import math
import os
import shutil
import struct
import subprocess
import sys
import tempfile
import zipfile
import zlib

HERE = os.path.dirname(os.path.abspath(__file__))
OUT = os.path.join(os.path.dirname(HERE), "server-data")
W, H = 360, 640          # slot size of every template (portrait status video)


# ---------------------------------------------------------------- PNG drawing (RGBA, no PIL)
def write_png(path, w, h, pixel):
    """pixel(x, y) -> (r, g, b, a); writes an 8-bit RGBA PNG."""
    rows = bytearray()
    for y in range(h):
        rows.append(0)
        for x in range(w):
            rows.extend(pixel(x, y))
    def chunk(tag, data):
        c = struct.pack(">I", len(data)) + tag + data
        return c + struct.pack(">I", zlib.crc32(tag + data) & 0xffffffff)
    png = b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0))
    png += chunk(b"IDAT", zlib.compress(bytes(rows), 9)) + chunk(b"IEND", b"")
    with open(path, "wb") as f:
        f.write(png)


def in_heart(x, y, cx, cy, r):
    """Inside a heart of half-width r centred at (cx, cy)."""
    u = (x - cx) / r * 1.2
    v = (cy - y) / r * 1.2 + 0.2
    return (u * u + v * v - 1) ** 3 - u * u * v ** 3 <= 0


def in_star(x, y, cx, cy, r):
    """Inside a five-pointed star of outer radius r centred at (cx, cy) (even-odd polygon test)."""
    pts = []
    for k in range(10):
        rad = r if k % 2 == 0 else r * 0.42
        ang = -math.pi / 2 + k * math.pi / 5
        pts.append((cx + rad * math.cos(ang), cy + rad * math.sin(ang)))
    inside = False
    j = len(pts) - 1
    for i in range(len(pts)):
        xi, yi = pts[i]
        xj, yj = pts[j]
        if (yi > y) != (yj > y) and x < (xj - xi) * (y - yi) / (yj - yi) + xi:
            inside = not inside
        j = i
    return inside


CLEAR = (0, 0, 0, 0)


def heart_frame(path, color, border_alpha, hearts):
    """A 360x640 overlay: translucent border band plus hearts [(cx, cy, r)]."""
    def px(x, y):
        for cx, cy, r in hearts:
            if abs(x - cx) <= r * 1.3 and abs(y - cy) <= r * 1.3 and in_heart(x, y, cx, cy, r):
                return color + (255,)
        edge = min(x, y, W - 1 - x, H - 1 - y)
        if edge < 14:
            return color + (border_alpha,)
        return CLEAR
    write_png(path, W, H, px)


def shape_png(path, size, shape, color, cx, cy, r, bg=CLEAR):
    def px(x, y):
        if abs(x - cx) <= r * 1.3 and abs(y - cy) <= r * 1.3 and shape(x, y, cx, cy, r):
            return color + (255,)
        return bg
    write_png(path, size, size, px)


# ---------------------------------------------------------------- ffmpeg helpers
def ff(*args):
    cmd = ["ffmpeg", "-hide_banner", "-loglevel", "error", "-y"] + list(args)
    subprocess.run(cmd, check=True)


def tune(path, notes, seconds):
    """A little synthesised tune (one sine note per half second), mono mp3."""
    parts = "+".join(
        "between(mod(t,%g),%g,%g)*0.35*sin(2*PI*%g*t)" % (len(notes) * 0.5, i * 0.5, i * 0.5 + 0.45, f)
        for i, f in enumerate(notes))
    ff("-f", "lavfi", "-i", "aevalsrc='%s':s=22050:d=%g" % (parts, seconds),
       "-ac", "1", "-c:a", "libmp3lame", "-b:a", "32k", path)


def particles(path, color, seconds):
    """A small looping clip of bright cells ('life') on black, overlaid with colorkey later."""
    ff("-f", "lavfi", "-i",
       "life=s=90x160:mold=8:r=12:ratio=0.06:life_color=%s:death_color=#000000,scale=180:320:flags=neighbor" % color,
       "-t", str(seconds), "-c:v", "libx264", "-crf", "32", "-preset", "veryslow", "-pix_fmt", "yuv420p",
       "-an", "-movflags", "+faststart", path)


# ---------------------------------------------------------------- the app's command builder
TOKENS = [("{pythoncomplex}", "filter_complex"), ("{pythonmerge}", "alphamerge"), ("{pythono}", "overlay"),
          ("{pythonz}", "zoom"), ("{pythonf}", "fade"), ("{system}", "-filter_complex"),
          ("{systembeta}", "alphamerge"), ("{sarlog}", "setsar"), ("{alphaversion}", "zoompan"),
          ("{scancode}", "fade"), ("{syscon}", "concat"), ("{logdash}", "overlay"), ("{dashcode}", "-map")]


def tr(s):
    for k, v in TOKENS:
        s = s.replace(k, v)
    return s


def build_argv(cfg, photos, work_dir, music, out):
    """StatusGalleryLife's Create: the argv handed to RxFFmpegInvoke (argv[0] = "ffmpeg")."""
    arason = ["ffmpeg"]
    for i, img in enumerate(cfg["images"]):
        arason += img["prefix"] + [photos[i]] + img["postfix"]
    for inp in cfg["initial_inputs"]:
        arason += inp["prefix"] + [work_dir + "/" + inp["name"]] + inp["postfix"]
    if music:
        arason += ["-i", music]
    arason += [tr(x) for x in cfg["a"]]
    arason += [tr(x) for x in cfg["b"]]
    c = cfg["c"]
    i = 0
    while i < len(c):
        arason.append(tr(c[i].replace(c[3], c[4])) if music else tr(c[i]))
        if i == 3:
            i = 4
        i += 1
    for x in cfg["d"]:
        arason.append(tr(x))
    int(tr(cfg["d"][1]))                       # d[1] must be an int (the length in seconds)
    arason += ["-flags", "+global_header", out]
    return ", ".join(arason).replace(", ", " ").replace("; ", ";").split(" ")


# ---------------------------------------------------------------- template configs
def seg(i, secs, zoom=False):
    """Filter chain of photo slot i -> [v<i>]: scale to the slot, optional slow zoom, fade in/out."""
    chain = "[%d:v]scale=%d:%d,{sarlog}=1" % (i, W, H)
    if zoom:
        chain += ",{alphaversion}=z='min({pythonz}+0.004,1.3)':d=%d:s=%dx%d:fps=25" % (secs * 25, W, H)
    chain += ",{pythonf}=t=in:st=0:d=0.5,{pythonf}=t=out:st=%g:d=0.5,format=yuv420p[v%d]" % (secs - 0.5, i)
    return chain


def config(n, secs, overlay_name, overlay_prefix, overlay_filter, zoom=False):
    """n photo slots of secs seconds each, one bundled overlay input and the bundled song."""
    ov, song = n, n + 1                       # input indices after the n photos
    photo_prefix = ["-i"] if zoom else ["-loop", "1", "-t", str(secs), "-i"]
    graph = ";".join(seg(i, secs, zoom) for i in range(n))
    graph += ";" + "".join("[v%d]" % i for i in range(n)) + "{syscon}=n=%d:v=1:a=0[base]" % n
    graph += ";" + overlay_filter.replace("{ov}", str(ov))
    return {
        "images": [{"prefix": photo_prefix, "postfix": [], "w": str(W), "h": str(H)} for _ in range(n)],
        "initial_inputs": [
            {"prefix": overlay_prefix, "name": overlay_name, "postfix": []},
            {"prefix": ["-i"], "name": "song.mp3", "postfix": []},
        ],
        "a": ["{system}", graph],
        "b": ["{dashcode}", "[v]"],
        # c[3] maps the bundled song; with the user's music it becomes c[4] (the next input).
        "c": ["-c:v", "libx264", "{dashcode}", "%d:a" % song, "%d:a" % (song + 1),
              "-c:a", "aac", "-b:a", "96k", "-pix_fmt", "yuv420p", "-preset", "ultrafast"],
        "d": ["-t", str(n * secs), "-r", "25"],
    }


FRAME_OVERLAY = "[base][{ov}:v]{logdash}=0:0:shortest=1,format=yuv420p[v]"
PARTICLE_OVERLAY = ("[{ov}:v]scale=%d:%d,colorkey=0x000000:0.25:0.1[p];"
                    "[base][p]{pythono}=0:0:shortest=1,format=yuv420p[v]") % (W, H)

TEMPLATES = [
    # folder (list dir, name), slots, seconds, overlay, info
    dict(dir="LovelyStatus/a_love_1", name="love_hearts", n=3, secs=2, zoom=False,
         overlay="frame.png", overlay_prefix=["-loop", "1", "-i"], filt=FRAME_OVERLAY,
         info=dict(Song="Little Hearts", Artist="Stand-in Band", Album="Test Tunes",
                   Creditby="server stand-in", Uploadby="make_data.py",
                   Description="Three photos fading in and out inside a frame of red hearts.")),
    dict(dir="LovelyStatus/a_love_1", name="love_glow", n=2, secs=3, zoom=True,
         overlay="frame.png", overlay_prefix=["-loop", "1", "-i"], filt=FRAME_OVERLAY,
         info=dict(Song="Slow Glow", Artist="Stand-in Band", Album="Test Tunes",
                   Creditby="server stand-in", Uploadby="make_data.py",
                   Description="Two photos with a slow zoom under a pink glow with hearts.")),
    dict(dir="LovelyStatus/a_partically_1", name="particle_gold", n=3, secs=2, zoom=False,
         overlay="particles.mp4", overlay_prefix=["-stream_loop", "-1", "-i"], filt=PARTICLE_OVERLAY,
         info=dict(Song="Gold Dust", Artist="Stand-in Band", Album="Particle Tunes",
                   Creditby="server stand-in", Uploadby="make_data.py",
                   Description="Three photos under drifting golden particles.")),
    dict(dir="LovelyStatus/a_partically_1", name="particle_snow", n=2, secs=3, zoom=True,
         overlay="particles.mp4", overlay_prefix=["-stream_loop", "-1", "-i"], filt=PARTICLE_OVERLAY,
         info=dict(Song="Snow Light", Artist="Stand-in Band", Album="Particle Tunes",
                   Creditby="server stand-in", Uploadby="make_data.py",
                   Description="Two slowly zooming photos in falling white sparkles.")),
]

TUNES = {
    "love_hearts": [523, 659, 784, 659, 587, 698, 880, 698],
    "love_glow": [392, 494, 587, 494, 440, 523, 659, 523],
    "particle_gold": [659, 784, 988, 784, 587, 740, 880, 740],
    "particle_snow": [880, 784, 659, 587, 659, 784, 880, 988],
}

EFFECTS = [
    dict(name="heart_red", Is_Free="Free", shape=in_heart, color=(230, 30, 80)),
    dict(name="star_gold", Is_Free="com.example.lovefx.starpack", shape=in_star, color=(250, 190, 30)),
]


def write_props(path, props):
    with open(path, "w", encoding="utf-8") as f:
        f.write("# Text fields of this entry in the server's \"Applications\" list.\n")
        for k, v in props.items():
            f.write("%s=%s\n" % (k, v))


def make_overlay(t, path):
    if t["overlay"] == "frame.png":
        if t["name"] == "love_hearts":
            hearts = [(40, 40, 26), (320, 40, 26), (40, 600, 26), (320, 600, 26), (180, 40, 18), (180, 600, 18)]
            heart_frame(path, (220, 20, 60), 170, hearts)
        else:
            hearts = [(70, 590, 22), (130, 600, 14), (230, 600, 14), (290, 590, 22)]
            heart_frame(path, (255, 105, 180), 110, hearts)
    else:
        particles(path, "#ffcc33" if t["name"] == "particle_gold" else "#ffffff", 2)


def sample_photos(tmp, n, first):
    """n generated 'photos' (JPEG data in .png names, as StatusCropPic writes them)."""
    sources = ["testsrc2=s=%dx%d" % (W, H), "mandelbrot=s=%dx%d" % (W, H),
               "gradients=s=%dx%d:c0=#ff4080:c1=#4060ff:c2=#ffd040:speed=0.05" % (W, H),
               "smptehdbars=s=%dx%d" % (W, H)]
    paths = []
    for i in range(n):
        p = os.path.join(tmp, "image%d.png" % i)
        ff("-f", "lavfi", "-i", sources[(first + i) % len(sources)], "-frames:v", "1", "-f", "image2",
           "-c:v", "mjpeg", "-q:v", "3", p)
        paths.append(p)
    return paths


def check_and_preview(t, cfg, work_dir, folder, tmp):
    photos = sample_photos(tmp, t["n"], TEMPLATES.index(t))
    out = os.path.join(tmp, "out.mp4")
    argv = build_argv(cfg, photos, work_dir, None, out)
    print("  argv:", " ".join(argv))
    subprocess.run(["ffmpeg", "-hide_banner", "-loglevel", "error", "-y"] + argv[1:], check=True)
    music = os.path.join(tmp, "music.mp3")
    tune(music, [330, 440, 550, 660], 10)
    out2 = os.path.join(tmp, "out_music.mp4")
    argv2 = build_argv(cfg, photos, work_dir, music, out2)
    subprocess.run(["ffmpeg", "-hide_banner", "-loglevel", "error", "-y"] + argv2[1:], check=True)
    for o in (out, out2):
        probe = subprocess.run(["ffprobe", "-v", "error", "-show_entries", "format=duration:stream=codec_type",
                                "-of", "json", o], check=True, capture_output=True, text=True).stdout
        info = json.loads(probe)
        kinds = sorted(s["codec_type"] for s in info["streams"])
        dur = float(info["format"]["duration"])
        assert kinds == ["audio", "video"], kinds
        assert abs(dur - t["n"] * t["secs"]) < 0.3, dur
    # preview: the first 2.5 s, small; thumb: one frame from the middle of the first photo
    ff("-i", out, "-t", "2.5", "-vf", "scale=144:256,fps=15", "-c:v", "libx264", "-crf", "34",
       "-preset", "veryslow", "-pix_fmt", "yuv420p", "-c:a", "aac", "-b:a", "24k", "-ac", "1",
       "-movflags", "+faststart", os.path.join(folder, "preview.mp4"))
    ff("-ss", "1", "-i", out, "-frames:v", "1",
       "-vf", "scale=144:256,split[a][b];[a]palettegen=max_colors=64[p];[b][p]paletteuse",
       os.path.join(folder, "thumb.png"))


def main():
    if os.path.isdir(OUT):
        shutil.rmtree(OUT)
    os.makedirs(OUT)
    for t in TEMPLATES:
        print("template", t["dir"], t["name"])
        folder = os.path.join(OUT, t["dir"], t["name"])
        os.makedirs(folder)
        with tempfile.TemporaryDirectory() as tmp:
            work = os.path.join(tmp, "work")
            os.makedirs(work)
            cfg = config(t["n"], t["secs"], t["overlay"], t["overlay_prefix"], t["filt"], t["zoom"])
            with open(os.path.join(work, "system_log.json"), "w") as f:
                json.dump(cfg, f, indent=1)
            make_overlay(t, os.path.join(work, t["overlay"]))
            tune(os.path.join(work, "song.mp3"), TUNES[t["name"]], t["n"] * t["secs"] + 1)
            check_and_preview(t, cfg, work, folder, tmp)
            with zipfile.ZipFile(os.path.join(folder, t["name"] + ".zip"), "w", zipfile.ZIP_DEFLATED) as z:
                for name in ("system_log.json", t["overlay"], "song.mp3"):
                    z.write(os.path.join(work, name), name)
        write_props(os.path.join(folder, "info.properties"), t["info"])
    for e in EFFECTS:
        print("effect", e["name"])
        folder = os.path.join(OUT, "LovePhotoEffects", e["name"])
        os.makedirs(folder)
        with tempfile.TemporaryDirectory() as tmp:
            shape_png(os.path.join(folder, "thumb.png"), 120, e["shape"], e["color"], 60, 60, 44,
                      bg=(252, 228, 236, 255))
            os.makedirs(os.path.join(tmp, "image"))
            # six frames: the shape grows and shrinks (a pulse) in the middle of the picture
            for i, r in enumerate([120, 140, 160, 170, 160, 140]):
                shape_png(os.path.join(tmp, "image", "d%d.png" % i), 480, e["shape"], e["color"], 240, 240, r)
            with zipfile.ZipFile(os.path.join(folder, e["name"] + ".zip"), "w", zipfile.ZIP_DEFLATED) as z:
                z.write(os.path.join(folder, "thumb.png"), "thumb.png")
                for i in range(6):
                    z.write(os.path.join(tmp, "image", "d%d.png" % i), "image/d%d.png" % i)
        write_props(os.path.join(folder, "info.properties"), {"Is_Free": e["Is_Free"]})
    total = 0
    for root, _, files in os.walk(OUT):
        for f in files:
            total += os.path.getsize(os.path.join(root, f))
    print("total bytes:", total)


if __name__ == "__main__":
    sys.exit(main())
