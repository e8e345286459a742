#!/usr/bin/env python3
"""Stand-in for the theme server, which cannot be had here: a small working replacement.

POST /getvideostatusfortest.php with the form fields "package" (a category) and "password" lists
the clips (*.mp4) in FOLDER/<package>/ as {"data": {"posts": [{"file_name": "<url>"}, ...]}}, with
URLs on the host the request was sent to; a category it does not hold gives an empty list.
GET serves the clips and their thumbnails (FOLDER/<package>/thumbs/<name>.png).

Usage: python3 server.py [FOLDER] [PORT]   (defaults: the videos/ folder beside this file, port 80)
"""
import json
import os
import sys
import urllib.parse
from http.server import SimpleHTTPRequestHandler, ThreadingHTTPServer

FOLDER = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else os.path.join(os.path.dirname(__file__), "videos"))
PORT = int(sys.argv[2]) if len(sys.argv) > 2 else 80


class ThemeHandler(SimpleHTTPRequestHandler):
    def __init__(self, *args, **kwargs):
        super().__init__(*args, directory=FOLDER, **kwargs)

    def do_POST(self):
        if self.path != "/getvideostatusfortest.php":
            self.send_error(404)
            return
        length = int(self.headers.get("Content-Length", 0))
        form = urllib.parse.parse_qs(self.rfile.read(length).decode())
        category = form.get("package", [""])[0]
        folder = os.path.join(FOLDER, category)
        names = []
        if category and os.path.basename(category) == category and os.path.isdir(folder):
            names = sorted(n for n in os.listdir(folder) if n.endswith(".mp4"))
        host = self.headers.get("Host", "videos.example")
        posts = [{"file_name": "http://%s/%s/%s" % (host, urllib.parse.quote(category), urllib.parse.quote(n))} for n in names]
        body = json.dumps({"data": {"posts": posts}}).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", PORT), ThemeHandler).serve_forever()
