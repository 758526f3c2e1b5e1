var fileMapping = [];
