package scripting

/** The measurement script evaluator that c_2's array helpers call: TaggedHolder's evaluate role. */
typealias Evaluator = app.holder.TaggedHolder
