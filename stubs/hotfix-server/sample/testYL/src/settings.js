window.GAME_SETTINGS = {"level": 2};
