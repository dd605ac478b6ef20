"""Writes a plain placeholder PNG: one solid shape (a filled rectangle or disc) of one colour.
Usage: png.py OUT WIDTH HEIGHT RRGGBB [rect|disc]"""
import sys, zlib, struct
out, w, h, rgb = sys.argv[1], int(sys.argv[2]), int(sys.argv[3]), sys.argv[4]
shape = sys.argv[5] if len(sys.argv) > 5 else 'rect'
r, g, b = (int(rgb[i:i + 2], 16) for i in (0, 2, 4))
rows = b''
for y in range(h):
    row = b'\0'
    for x in range(w):
        inside = shape == 'rect' or (x - w / 2 + .5) ** 2 + (y - h / 2 + .5) ** 2 <= (min(w, h) / 2) ** 2
        row += bytes((r, g, b, 255) if inside else (0, 0, 0, 0))
    rows += row
def chunk(t, d):
    return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
png = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0)) + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b'')
open(out, 'wb').write(png)
