"""Writes the race tracks into src/main/resources: track0.track to track2.track in the binary
layout RaceTrack.readTrackFile reads, and the models track0.m3g to track4.m3g with one Trozo node
per piece of their .track file. Each track is a closed loop: two straights joined by two half
circles, driven counter-clockwise. Run from the project root: python3 tools/make_tracks.py
"""
import math
import os
import struct

from m3g import Writer, name_id

OUT = 'src/main/resources'
STEP = 2.0          # length of one segment
HALF_WIDTH = 0.5    # RaceTrack.classifySide's threshold: the walls stand this far from the line
PIECE = 10          # segments to a piece

# file: (straight length, curve radius, the start segment of the lap race that uses the file)
TRACKS = {
    0: (80.0, 25.0, 0),
    1: (50.0, 20.0, 23),
    2: (90.0, 30.0, 95),
}
# model: the .track file it goes with (RaceTrack.trackFileIndex)
MODELS = {0: 0, 1: 1, 2: 2, 3: 0, 4: 2}


def loop(straight, radius):
    """Points along the loop every STEP, with the curve radius at each point (0 on a straight)."""
    total = 2 * straight + 2 * math.pi * radius
    count = int(round(total / STEP))
    step = total / count
    points = []
    for i in range(count):
        d = i * step
        if d < straight:
            points.append((d, -radius, 0.0))
            continue
        d -= straight
        arc = math.pi * radius
        if d < arc:
            a = -math.pi / 2 + d / radius
            points.append((straight + radius * math.cos(a), radius * math.sin(a), radius))
            continue
        d -= arc
        if d < straight:
            points.append((straight - d, radius, 0.0))
            continue
        d -= straight
        a = math.pi / 2 + d / radius
        points.append((radius * math.cos(a), radius * math.sin(a), radius))
    return points


def write_track(index, straight, radius, lap_start):
    points = loop(straight, radius)
    n = len(points)
    middle, right, left, speeds, tangents = [], [], [], [], []
    for i in range(n):
        x0, y0, r = points[i]
        x1, y1, _ = points[(i + 1) % n]
        tx, ty = x1 - x0, y1 - y0
        length = math.hypot(tx, ty)
        tx, ty = tx / length, ty / length
        tangents.append((tx, ty))
        nx, ny = ty, -tx  # the right-hand normal
        middle += [x0, y0]
        right += [x0 + nx * HALF_WIDTH, y0 + ny * HALF_WIDTH]
        left += [x0 - nx * HALF_WIDTH, y0 - ny * HALF_WIDTH]
        # target speed in km/h: 200 on the straights, less in the curves
        speeds.append(200.0 if r == 0 else 160.0 * math.sqrt(r / 30.0))

    pieces = (n + PIECE - 1) // PIECE
    mins, maxs = [], []
    for p in range(pieces):
        xs = [points[i % n][0] for i in range(p * PIECE, p * PIECE + PIECE + 1)]
        ys = [points[i % n][1] for i in range(p * PIECE, p * PIECE + PIECE + 1)]
        mins += [min(xs) - 1.5, min(ys) - 1.5]
        maxs += [max(xs) + 1.5, max(ys) + 1.5]

    # Curve warnings: from 25 before each curve to 10 into it; all curves turn left.
    markers = []
    distance = 0.0
    for i in range(n):
        if points[i][2] != 0 and points[i - 1][2] == 0:
            sharp = 2 if points[i][2] < 25 else 1
            markers.append((max(0, int(distance) - 25), -sharp, 35))
        distance += math.hypot(points[(i + 1) % n][0] - points[i][0], points[(i + 1) % n][1] - points[i][1])
    table = markers + [(0, 0, 0)] * (50 - len(markers))

    # The grid: four places one segment apart behind the lap race's start line.
    grid, angles = [], []
    for car in range(4):
        segment = (lap_start - 1 - car) % n
        x0, y0, _ = points[segment]
        x1, y1, _ = points[(segment + 1) % n]
        tx, ty = tangents[segment]
        grid += [(x0 + x1) / 2, (y0 + y1) / 2, 0.0]
        angles.append(math.degrees(math.atan2(ty, tx)) - 90.0)

    data = b'AJTrackBin_v01' + struct.pack('>i', n)
    data += struct.pack('>12f', *grid) + struct.pack('>18f', *([0.0] * 18))
    data += struct.pack('>4f', *angles) + struct.pack('>6f', *([0.0] * 6))
    for line in (middle, right, left):
        data += struct.pack('>%df' % len(line), *line)
    data += struct.pack('>i', pieces)
    data += struct.pack('>%df' % len(mins), *mins) + struct.pack('>%df' % len(maxs), *maxs)
    data += struct.pack('>i', len(markers))
    for row in table:
        data += struct.pack('>3i', *row)
    data += struct.pack('>%df' % n, *speeds) + struct.pack('>4f', 0, 0, 0, 0)
    with open(os.path.join(OUT, 'track%d.track' % index), 'wb') as f:
        f.write(data)
    return pieces


def write_model(index, pieces):
    w = Writer()
    trozos = []
    for p in range(pieces):
        laps = [w.group(name_id('Lap1'), []), w.group(name_id('Lap2'), [])]
        trozos.append(w.group(name_id('Trozo%02d' % (p + 1)), laps))
    w.group(0, [w.group(857399069, trozos)])
    w.save(os.path.join(OUT, 'track%d.m3g' % index))


def main():
    pieces = {}
    for index, (straight, radius, lap_start) in TRACKS.items():
        pieces[index] = write_track(index, straight, radius, lap_start)
    for model, track_file in MODELS.items():
        write_model(model, pieces[track_file])


if __name__ == '__main__':
    main()
