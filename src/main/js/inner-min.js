// The reader page's script (the build puts it into res/raw/common_resource.zip as inner-min.js).
// The page: <span class="sentence" data-startTime data-endTime> per sentence. The app calls
// CIKUReader.*; the page calls the app through CIKUBridge.
(function () {
  var sentences = [];      // {el, start, text}
  var lines = [];          // translation lines: {el, first, last, text, timestamp}
  var current = -1;
  var state = {
    translation: 'hide', hints: 'hide', captureType: 'hold', transDisplayType: 'normal',
    listenType: 'normal', selecting: false
  };
  var WORD = /([A-Za-z0-9\u00C0-\u024F\u0400-\u04FF'\u2019]+)/;
  var THEMES = {
    'default': ['#ffffff', '#000000'], night: ['#222222', '#cccccc'], sepia: ['#f4ecd8', '#5b4636'],
    gentle: ['#eeeeee', '#333333'], fresh: ['#e6f4f1', '#1e3c37'], green: ['#cce8cf', '#1f3a22'],
    pink: ['#fbe4ec', '#4a2030'], parchment: ['#f5efdc', '#3c3020']
  };
  var CSS = '.current{background:#ffe680;color:#000000}' +
    '.trans{display:block;color:#777}' +
    'body.trans-hide .trans{display:none}' +
    'body.trans-tap .trans:not(.shown){color:transparent;background:#dddddd}' +
    'body.trans-buy .trans{filter:blur(4px)}' +
    'body.trans-only .sentence{display:none}' +
    '.exp{display:none;font-size:70%;color:#3366cc}' +
    'body.hints-on .exp{display:inline}' +
    'body.hints-on.highlight w.hint{background:#cce0ff}' +
    'body.listen-dictation .sentence:not(.played){color:transparent;background:#eeeeee}' +
    'body.listen-fillword w.blank:not(.shown){color:transparent;border-bottom:1px solid}' +
    'body.listen-fullscreen h1,body.listen-fullscreen .trans,body.listen-fullscreen .sentence:not(.current){display:none}' +
    'body.listen-fullscreen .current{font-size:150%}' +
    '#note{border-top:1px solid;margin-top:1em}#note:empty{display:none}';

  function seconds(ts) {
    var parts = String(ts).split(':');
    var s = 0;
    for (var i = 0; i < parts.length; i++) {
      s = s * 60 + parseFloat(parts[i]);
    }
    return s;
  }

  // The sentence playing at the time: the last one that starts at or before it.
  function indexAt(ts) {
    var t = seconds(ts);
    var found = -1;
    for (var i = 0; i < sentences.length; i++) {
      if (sentences[i].start <= t + 0.005) {
        found = i;
      }
    }
    return found;
  }

  function rendered() {
    CIKUBridge.onPageRendered();
  }

  function applyState() {
    var body = document.body;
    if (!body) {
      return;
    }
    body.className = 'trans-' + state.translation + ' hints-' + (state.hints === 'hide' ? 'off' : 'on') +
      ' listen-' + state.listenType + (state.transDisplayType === 'highlight' ? ' highlight' : '');
    for (var i = 0; i < sentences.length; i++) {
      sentences[i].el.classList.toggle('current', i === current);
      sentences[i].el.classList.toggle('played', i < current);
    }
    rendered();
  }

  function scrollToCurrent() {
    if (current >= 0) {
      sentences[current].el.scrollIntoView({block: 'center'});
    }
  }

  // The screen has changed size: the playing sentence is brought back into view.
  function screenEnded() {
    scrollToCurrent();
    rendered();
  }

  // Each word of a sentence goes into a <w>; in fill-word mode every third one is a blank.
  function wrapWords(el) {
    var parts = el.textContent.split(WORD);
    el.textContent = '';
    for (var i = 0; i < parts.length; i++) {
      if (i % 2 === 1) {
        var w = document.createElement('w');
        w.textContent = parts[i];
        if (i % 6 === 5) {
          w.className = 'blank';
        }
        el.appendChild(w);
      } else if (parts[i]) {
        el.appendChild(document.createTextNode(parts[i]));
      }
    }
  }

  function init() {
    var style = document.createElement('style');
    style.textContent = CSS;
    document.head.appendChild(style);
    var spans = document.querySelectorAll('span.sentence');
    for (var i = 0; i < spans.length; i++) {
      sentences.push({el: spans[i], start: seconds(spans[i].getAttribute('data-startTime')), text: spans[i].textContent});
      wrapWords(spans[i]);
    }
    var note = document.createElement('div');
    note.id = 'note';
    document.body.appendChild(note);
    document.addEventListener('click', onTap);
    document.addEventListener('touchstart', onTouchStart);
    document.addEventListener('touchmove', onTouchMove);
    document.addEventListener('touchend', onTouchEnd);
    applyState();
    CIKUBridge.onLibraryWebReady();
  }

  function explain(w) {
    CIKUBridge.onExplain(w.textContent, w.getAttribute('data-exp') || '');
  }

  function seekTo(sentenceEl) {
    CIKUBridge.onSeekTo(sentenceEl.getAttribute('data-startTime'));
  }

  // Tapping a translation line shows it (translation on tap) or hands the sentence to the app.
  function tapLine(line) {
    if (state.translation === 'tap' && !line.el.classList.contains('shown')) {
      line.el.classList.add('shown');
      rendered();
    } else if (state.translation !== 'buy') {
      var origin = [];
      for (var i = line.first; i <= line.last; i++) {
        origin.push(sentences[i].text);
      }
      CIKUBridge.onSentenceLink('reader://sentence/favorites?origin=' + encodeURIComponent(origin.join(' ')) +
        '&trans=' + encodeURIComponent(line.text) + '&timestamp=' + line.timestamp);
    }
  }

  function onTap(e) {
    if (state.selecting || held) {
      return;
    }
    var target = e.target;
    var w = target.closest('w');
    var lineEl = target.closest('.trans');
    if (lineEl) {
      for (var i = 0; i < lines.length; i++) {
        if (lines[i].el === lineEl) {
          tapLine(lines[i]);
        }
      }
    } else if (w && w.classList.contains('blank') && !w.classList.contains('shown') && state.listenType === 'fillword') {
      w.classList.add('shown');
      rendered();
    } else if (w && state.captureType === 'tap') {
      explain(w);
    } else if (target.closest('.sentence')) {
      seekTo(target.closest('.sentence'));
    }
  }

  // Holding: in hold-capture mode the point is reported while the finger moves (the app shows a
  // magnifier there) and the word under it is explained on release; in tap-capture mode a hold
  // seeks to the sentence.
  var holdTimer = null;
  var held = false;
  var touchX = 0;
  var touchY = 0;

  function reportPoint(x, y) {
    var ratio = window.devicePixelRatio || 1;
    CIKUBridge.onTimestampUpdated(String(Math.round(x * ratio)), String(Math.round(y * ratio)));
  }

  function onTouchStart(e) {
    touchX = e.touches[0].clientX;
    touchY = e.touches[0].clientY;
    held = false;
    holdTimer = setTimeout(function () {
      held = true;
      if (state.selecting) {
        return;
      }
      if (state.captureType === 'hold') {
        reportPoint(touchX, touchY);
      } else {
        var el = document.elementFromPoint(touchX, touchY);
        if (el && el.closest('.sentence')) {
          seekTo(el.closest('.sentence'));
        }
      }
    }, 500);
  }

  function onTouchMove(e) {
    var x = e.touches[0].clientX;
    var y = e.touches[0].clientY;
    if (!held && Math.abs(x - touchX) + Math.abs(y - touchY) > 10) {
      clearTimeout(holdTimer);
    }
    touchX = x;
    touchY = y;
    if (held && state.captureType === 'hold' && !state.selecting) {
      e.preventDefault();
      reportPoint(x, y);
    }
  }

  function onTouchEnd(e) {
    clearTimeout(holdTimer);
    if (held && state.captureType === 'hold' && !state.selecting) {
      e.preventDefault();
      reportPoint(-1, -1);
      var el = document.elementFromPoint(touchX, touchY);
      if (el && el.closest('w')) {
        explain(el.closest('w'));
      }
    }
    setTimeout(function () {
      held = false;
    }, 0);
  }

  // The translation JSON: {"translation":[{text, order, timestamp}], "wordhints":{"items":[{word, exp, order}]}}.
  // A line covers the sentences from the one starting at its timestamp to the next line's.
  function placeTranslation(data) {
    var old = document.querySelectorAll('.trans,.exp');
    for (var i = 0; i < old.length; i++) {
      old[i].parentNode.removeChild(old[i]);
    }
    lines = [];
    var items = data.translation || [];
    for (var j = 0; j < items.length; j++) {
      var first = indexAt(items[j].timestamp);
      var last = j + 1 < items.length ? indexAt(items[j + 1].timestamp) - 1 : sentences.length - 1;
      if (first < 0 || last < first) {
        continue;
      }
      var el = document.createElement('span');
      el.className = 'trans';
      el.textContent = items[j].text;
      sentences[last].el.parentNode.insertBefore(el, sentences[last].el.nextSibling);
      lines.push({el: el, first: first, last: last, text: items[j].text, timestamp: items[j].timestamp});
    }
    var hints = (data.wordhints && data.wordhints.items) || [];
    for (var k = 0; k < hints.length; k++) {
      var s = sentences[hints[k].order];
      var words = s ? s.el.querySelectorAll('w') : [];
      for (var n = 0; n < words.length; n++) {
        if (words[n].textContent.toLowerCase() === String(hints[k].word).toLowerCase()) {
          words[n].classList.add('hint');
          words[n].setAttribute('data-exp', hints[k].exp);
          var exp = document.createElement('small');
          exp.className = 'exp';
          exp.textContent = ' ' + hints[k].exp;
          words[n].parentNode.insertBefore(exp, words[n].nextSibling);
          break;
        }
      }
    }
  }

  window.CIKUReader = {
    // opt: {'jumpFlag':true} scrolls the sentence into view; 0 or a number only marks it.
    setPosition: function (timestamp, opt) {
      current = indexAt(timestamp);
      applyState();
      if (opt && opt.jumpFlag) {
        scrollToCurrent();
      }
    },
    // json: '' keeps what the page has and only sets the modes.
    setTranslation: function (json, modes) {
      if (json) {
        placeTranslation(JSON.parse(json));
      }
      state.translation = modes.translation_mode;
      state.hints = modes.word_hint_mode;
      applyState();
    },
    // captureType: hold|tap; transDisplayType: highlight|normal;
    // listenType: normal|dictation|fillword|fullscreen with {'timestamp':...}.
    setModule: function (name, value, opt) {
      state[name] = value;
      if (opt && opt.timestamp) {
        current = indexAt(opt.timestamp);
      }
      applyState();
      if (opt && opt.timestamp) {
        scrollToCurrent();
      }
    },
    setFont: function (font) {
      document.body.style.fontFamily = font === 'Default' ? '' : font;
      rendered();
    },
    changeFontSize: function (size) {
      document.body.style.fontSize = size + 'px';
      rendered();
    },
    changeBackground: function (theme) {
      var colors = THEMES[theme] || THEMES['default'];
      document.body.style.background = colors[0];
      document.body.style.color = colors[1];
      rendered();
    },
    setTextAlign: function (align) {
      document.body.style.textAlign = align;
      rendered();
    },
    setColumn: function (onOff) {
      document.body.style.columnCount = onOff === 'on' ? 2 : '';
      rendered();
    },
    editNote: function (html) {
      document.getElementById('note').innerHTML = html;
      rendered();
    },
    setIsSelectingText: function (selecting) {
      state.selecting = selecting;
    },
    screenFullEnded: screenEnded,
    screenNormalEnded: screenEnded,
    // Leaves the video's own fullscreen (back pressed while a video fills the screen).
    normalscreenAction: function () {
      if (document.webkitExitFullscreen) {
        document.webkitExitFullscreen();
      }
    },
    playVideo: function () {
      var video = document.querySelector('video');
      if (video) {
        video.play();
      }
    },
    pauseVideo: function () {
      var video = document.querySelector('video');
      if (video) {
        video.pause();
      }
    }
  };

  document.addEventListener('DOMContentLoaded', init);
})();
