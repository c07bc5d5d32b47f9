"""Writes JSR-184 (M3G) files: the file identifier, one uncompressed section, object records.

Only the object types the game's placeholder models hold: Group, World, Camera, Background,
Image2D, Mesh, Appearance, Material, Texture2D. Every field is little-endian, as the format says.
"""
import struct
import zlib

IDENTIFIER = bytes([0xAB, 0x4A, 0x53, 0x52, 0x31, 0x38, 0x34, 0xBB, 0x0D, 0x0A, 0x1A, 0x0A])


def name_id(name):
    """The user ID the game looks a node up by: SceneUtils.findByName's hash of the name."""
    value = 0
    for ch in reversed(name):
        value = (value * 1664525 + 1013904223 + ord(ch)) & 0xFFFFFFFF
    if value >= 0x80000000:
        value -= 0x100000000
    return abs(value) & 0x3FFFFFFF


class Writer:
    def __init__(self):
        self.records = []  # (type, bytes); index 1 is the header, objects start at 2

    def _add(self, kind, data):
        self.records.append((kind, data))
        return len(self.records) + 1

    @staticmethod
    def _object3d(user_id):
        return struct.pack('<III', user_id, 0, 0)

    @staticmethod
    def _transformable(user_id, translation=None):
        data = Writer._object3d(user_id)
        if translation is None:
            return data + struct.pack('<??', False, False)
        return data + struct.pack('<?3f3f4f?', True, *translation, 1, 1, 1, 0, 0, 0, 1, False)

    @staticmethod
    def _node(user_id, translation=None):
        return Writer._transformable(user_id, translation) + struct.pack('<??BI?', True, True, 255, 0xFFFFFFFF, False)

    def group(self, user_id, children, translation=None, world=None):
        data = self._node(user_id, translation) + struct.pack('<I', len(children))
        data += b''.join(struct.pack('<I', c) for c in children)
        if world is None:
            return self._add(9, data)
        camera, background = world
        return self._add(22, data + struct.pack('<II', camera, background))

    def camera(self, user_id, fovy, aspect, near, far):
        return self._add(5, self._node(user_id) + struct.pack('<B4f', 50, fovy, aspect, near, far))

    def image(self, user_id, width, height, fmt=99):
        """A mutable Image2D: its size only, no pixel data."""
        return self._add(10, self._object3d(user_id) + struct.pack('<B?II', fmt, True, width, height))

    def background(self, user_id, color, image, width, height):
        data = self._object3d(user_id) + bytes([(color >> 16) & 255, (color >> 8) & 255, color & 255, (color >> 24) & 255]) + struct.pack('<IBB4i??', image, 32, 32, 0, 0, width, height, True, True)
        return self._add(4, data)

    def material(self, user_id):
        return self._add(13, self._object3d(user_id) + bytes([51, 51, 51, 204, 204, 204, 255, 0, 0, 0, 0, 0, 0]) + struct.pack('<f?', 0.0, False))

    def texture(self, user_id, image):
        return self._add(18, self._transformable(user_id) + struct.pack('<I3BBBBBB', image, 0, 0, 0, 228, 240, 240, 208, 210))

    def appearance(self, user_id, material, textures):
        data = self._object3d(user_id) + struct.pack('<BIIIII', 0, 0, 0, 0, material, len(textures))
        return self._add(3, data + b''.join(struct.pack('<I', t) for t in textures))

    def mesh(self, user_id, appearances):
        data = self._node(user_id) + struct.pack('<II', 0, len(appearances))
        return self._add(14, data + b''.join(struct.pack('<II', 0, a) for a in appearances))

    def save(self, path):
        header = struct.pack('<BB?II', 1, 0, False, 0, 0) + b'placeholder\0'
        body = struct.pack('<BI', 0, len(header)) + header
        for kind, data in self.records:
            body += struct.pack('<BI', kind, len(data)) + data
        total = 13 + len(body)
        section = struct.pack('<BII', 0, total, len(body)) + body
        section += struct.pack('<I', zlib.adler32(section))
        with open(path, 'wb') as f:
            f.write(IDENTIFIER + section)
