"""Writes the game's placeholder art into src/main/resources: blank PNGs sized as the code's
arithmetic needs, two minimal MIDI tunes and the M3G models other than the tracks (make_tracks.py
writes those). Run from the project root: python3 tools/make_art.py
"""
import os
import struct
import zlib

from m3g import Writer

OUT = 'src/main/resources'

# name: (width, height, colour 0xRRGGBB)
PNGS = {
    'logo.png': (200, 48, 0x5A4A8A),
    'interfaceBackground.png': (240, 40, 0x303848),
    'reloj_top.png': (80, 14, 0x404040),
    'reloj_bot.png': (80, 48, 0x505050),
    'numeros1.png': (110, 16, 0xE0E0E0),   # 11 cells of 10 x 16
    'numeros2.png': (77, 10, 0xC0C0C0),    # 11 cells of 7 x 10
    'arrows.png': (32, 16, 0xFFFFFF),      # 2 square frames of 16
    'tracks.png': (120, 300, 0x3A6A3A),    # 5 frames of 120 x 60, one a track, top to bottom
    'arrowOn.png': (12, 8, 0xF0C000),
    'arrowOff.png': (12, 8, 0x806000),
    'carshadows.png': (64, 16, 0x202020),
    'splash.png': (200, 120, 0x203060),
    '2007_Route_Map.png': (220, 260, 0x306030),
}


def png(path, width, height, rgb):
    row = b'\0' + bytes([(rgb >> 16) & 255, (rgb >> 8) & 255, rgb & 255]) * width

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))

    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n')
        f.write(chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 2, 0, 0, 0)))
        f.write(chunk(b'IDAT', zlib.compress(row * height, 9)))
        f.write(chunk(b'IEND', b''))


def midi(path, notes):
    """A format 0 file with one track playing the notes, a quarter note each."""
    events = b'\x00\xff\x51\x03\x07\xa1\x20'  # tempo 500000 us a quarter note
    for note in notes:
        events += bytes([0x00, 0x90, note, 0x60, 0x83, 0x60, 0x80, note, 0x40])  # 480 ticks
    events += b'\x00\xff\x2f\x00'
    with open(path, 'wb') as f:
        f.write(b'MThd' + struct.pack('>IHHH', 6, 0, 1, 480))
        f.write(b'MTrk' + struct.pack('>I', len(events)) + events)


def car(path, with_mirror):
    """A Group whose child 0 holds the car's named parts (Car.createNode, RaceScene)."""
    w = Writer()
    parts = [w.group(part, []) for part in (407717926, 855958480, 285817507, 270295594, 1024242326, 664528621)]
    if with_mirror:
        parts.append(w.group(987672214, []))
    body = w.group(0, parts)
    w.group(0, [body])
    w.save(path)


def main():
    for name, (width, height, rgb) in PNGS.items():
        png(os.path.join(OUT, name), width, height, rgb)
    midi(os.path.join(OUT, 'interface.mid'), [60, 64, 67, 72, 67, 64])
    midi(os.path.join(OUT, 'logos.mid'), [72, 67, 60])

    w = Writer()
    camera = w.camera(0, 39.0, 1.0, 0.2, 20.0)
    marker = w.group(69470250, [], translation=(0.0, 0.0, 0.0))
    holder = w.group(390578151, [])
    w.group(0, [camera, marker, holder], world=(camera, 0))
    w.save(os.path.join(OUT, 'car_interface.m3g'))

    for index in range(3):
        car(os.path.join(OUT, 'car%d.m3g' % index), True)

    w = Writer()
    w.group(0, [w.group(0, [])])
    w.save(os.path.join(OUT, 'car.m3g'))

    w = Writer()
    texture = w.texture(0, w.image(0, 64, 32, 100))
    appearance = w.appearance(0, w.material(0), [texture])
    w.group(0, [w.mesh(0, [appearance])])
    w.save(os.path.join(OUT, 'car_no_sprite.m3g'))

    w = Writer()
    w.image(0, 16, 16, 100)
    w.save(os.path.join(OUT, 'smoke.m3g'))

    for name, color in (('bg1.m3g', 0xFF6080A0), ('bg4.m3g', 0xFF804830)):
        w = Writer()
        w.background(0, color, w.image(0, 256, 512), 256, 512)
        w.save(os.path.join(OUT, name))


if __name__ == '__main__':
    main()
