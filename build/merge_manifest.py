#!/usr/bin/env python3
"""Merges the libraries' manifests into the app's, as Android's manifest merger does for a build:
their permissions, <application> attributes and components (one element per name, the app's first;
children of a component declared by several libraries, such as androidx.startup's provider, joined),
with ${applicationId} filled with the app's package and the tools: attributes dropped.
Usage: merge_manifest.py APP_MANIFEST OUT LIBRARY_MANIFEST..."""
import sys
import xml.etree.ElementTree as ET

A = '{http://schemas.android.com/apk/res/android}'
T = '{http://schemas.android.com/tools}'
ET.register_namespace('android', A[1:-1])
ET.register_namespace('tools', T[1:-1])
TOP = ('permission', 'uses-permission', 'uses-feature')
COMPONENTS = ('activity', 'activity-alias', 'service', 'receiver', 'provider', 'uses-library')


def clean(element, package):
    """The element as merged: placeholders filled, tools: attributes dropped; None for tools:node="remove"."""
    if element.get(T + 'node') == 'remove':
        return None
    for key in [k for k in element.attrib if k.startswith(T)]:
        del element.attrib[key]
    for key, value in element.attrib.items():
        element.set(key, value.replace('${applicationId}', package))
    for child in list(element):
        if clean(child, package) is None:
            element.remove(child)
    return element


def merge_children(into, source):
    """Adds the children of source that into lacks (by tag and name)."""
    have = {(c.tag, c.get(A + 'name')) for c in into}
    for child in source:
        if child.get(A + 'name') is None or (child.tag, child.get(A + 'name')) not in have:
            into.append(child)


def main(app_path, out_path, libraries):
    tree = ET.parse(app_path)
    manifest = tree.getroot()
    package = manifest.get('package')
    application = manifest.find('application')
    for path in libraries:
        library = clean(ET.parse(path).getroot(), package)
        for element in library:
            if element.tag in TOP:
                names = {e.get(A + 'name') for e in manifest.findall(element.tag)}
                if element.get(A + 'name') not in names:
                    manifest.insert(list(manifest).index(application), element)
            elif element.tag == 'application':
                for key, value in element.attrib.items():
                    application.attrib.setdefault(key, value)
                for component in element:
                    same = [c for c in application if c.tag == component.tag and c.get(A + 'name') == component.get(A + 'name')]
                    if same:
                        for key, value in component.attrib.items():
                            same[0].attrib.setdefault(key, value)
                        merge_children(same[0], component)
                    else:
                        application.append(component)
    tree.write(out_path, encoding='utf-8', xml_declaration=True)


if __name__ == '__main__':
    main(sys.argv[1], sys.argv[2], sys.argv[3:])
