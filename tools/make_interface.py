"""Turns tools/interface.txt into src/main/resources/interface.db, the binary layout that
LayoutReader and ItemReader read (DataOutputStream order: big-endian ints, modified UTF-8).
Every text key must be in src/main/resources/en.lng. Run from the project root:
python3 tools/make_interface.py
"""
import struct
import sys

MIN = -2147483648
RECORDS = {'font': 1, 'color': 2, 'background': 3, 'enabled': 4, 'softkey': 6, 'key': 7,
           'action': 8, 'focus': 10, 'text': 20, 'image': 22, 'frames': 23, 'wrapped': 25,
           'scrolling': 26, 'rotating': 27, 'dual': 28, 'blank': 29, 'anim': 30, 'box': 31,
           'button': 100, 'table': 102, 'names': 103}
# the fields of each record: i int, s text key, f file name, r RotatingTextItem family, b boolean
FIELDS = {'font': 'iii', 'color': 'i', 'background': 'fii', 'enabled': 'b', 'softkey': 'iiiii',
          'key': 'isi', 'action': 'i', 'focus': 'i', 'text': 'iisi', 'image': 'iifi',
          'frames': 'iifiiiii', 'wrapped': 'iisiii', 'scrolling': 'iisiiii', 'rotating': 'iiri',
          'dual': 'iiiiiiff', 'blank': 'iiiii', 'anim': 'ii', 'box': 'iiiii', 'table': 'iiiii',
          'names': 'iiiiiiiii'}
WIDGETS = {'text', 'image', 'frames', 'wrapped', 'scrolling', 'rotating', 'dual', 'blank', 'box',
           'button', 'table', 'names'}
FOCUS = 0xFFCC00


def read_keys():
    keys = set()
    with open('src/main/resources/en.lng', 'rb') as f:
        for line in f.read()[3:].decode('utf-8').split('\n'):
            if '\t' in line:
                keys.add(line.split('\t', 1)[0])
    return keys


def number(word):
    return MIN if word == 'none' else int(word, 0)


def utf(text):
    data = text.encode('utf-8')
    return struct.pack('>H', len(data)) + data


class Node:
    def __init__(self, words, indent):
        self.words, self.indent, self.children = words, indent, []


def parse(path):
    root = Node(['file'], -1)
    stack = [root]
    with open(path) as f:
        for line in f:
            text = line.split('#', 1)[0].rstrip()
            if not text.strip():
                continue
            indent = len(text) - len(text.lstrip())
            while stack[-1].indent >= indent:
                stack.pop()
            node = Node(text.split(), indent)
            stack[-1].children.append(node)
            stack.append(node)
    return root


def record(node, keys):
    kind, args = node.words[0], node.words[1:]
    out = struct.pack('>i', RECORDS[kind])
    if kind == 'button':
        # ItemReader record 100: x, y, text, anchor, then three optional fields: the normal and
        # focus images and the target view.
        x, y, key, anchor = args[:4]
        target = args[args.index('target') + 1] if 'target' in args else None
        check(key, keys)
        out += struct.pack('>ii', int(x), int(y)) + utf(key) + struct.pack('>i', int(anchor))
        out += struct.pack('>??', False, False)
        out += struct.pack('>?', target is not None) + (struct.pack('>i', number(target)) if target else b'')
    elif kind == 'table':
        # ItemReader record 102: x, y, unused, rows, mode, then the column widths.
        out += struct.pack('>5i', *[int(a) for a in args[:5]])
        widths = [int(a) for a in args[5:]]
        out += struct.pack('>i', len(widths)) + struct.pack('>%di' % len(widths), *widths)
    elif kind == 'anim':
        out += struct.pack('>iii', 0, int(args[0]), int(args[1]))
    else:
        spec = FIELDS[kind]
        if len(spec) != len(args):
            sys.exit('%s takes %d fields: %s' % (kind, len(spec), ' '.join(node.words)))
        for field, arg in zip(spec, args):
            if field == 'i':
                out += struct.pack('>i', number(arg))
            elif field == 'b':
                out += struct.pack('>?', arg == 'true')
            else:
                if field == 's':
                    check(arg, keys)
                elif field == 'r':
                    check(arg + '0', keys)
                out += utf(arg)
    if kind in WIDGETS:
        out += records(node.children, keys)
    return out


def check(key, keys):
    if key not in keys:
        sys.exit('en.lng has no key ' + key)


def records(nodes, keys, extra=b'', extra_count=0):
    return struct.pack('>i', len(nodes) + extra_count) + extra + b''.join(record(n, keys) for n in nodes)


def main():
    keys = read_keys()
    screens = parse('tools/interface.txt').children
    out = struct.pack('>i', len(screens))
    for screen in screens:
        views = [n for n in screen.children if n.words[0] == 'view']
        own = [n for n in screen.children if n.words[0] != 'view']
        out += struct.pack('>i', int(screen.words[1])) + records(own, keys)
        out += struct.pack('>i', len(views))
        for view in views:
            # Every view starts with the focus colour and no action of its own.
            defaults = struct.pack('>ii', RECORDS['focus'], FOCUS) + struct.pack('>ii', RECORDS['action'], MIN)
            out += struct.pack('>i', int(view.words[1])) + records(view.children, keys, defaults, 2)
    with open('src/main/resources/interface.db', 'wb') as f:
        f.write(out)


if __name__ == '__main__':
    main()
