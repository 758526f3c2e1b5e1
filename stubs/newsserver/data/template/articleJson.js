var articleJson = {"fileId":"0","title":"","content":"","images":[],"related":[]};
